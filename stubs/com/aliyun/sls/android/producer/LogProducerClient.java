package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Aliyun SLS producer client (native in the real SDK): it keeps each log it is
 * handed, in order, so a run can read what was sent, and answers the callback at once: OK when
 * the config holds a key pair, SEND_UNAUTHORIZED when it does not.
 */
public class LogProducerClient {
    private static final List<Log> sent = new ArrayList<>();
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private boolean destroyed;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        return addLog(log, 0);
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (log == null || destroyed) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        synchronized (sent) {
            sent.add(log);
        }
        LogProducerResult result = config.hasCredentials()
                ? LogProducerResult.LOG_PRODUCER_OK : LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
        if (callback != null) {
            String error = result == LogProducerResult.LOG_PRODUCER_OK ? "" : "no access key";
            callback.onCall(result.code, UUID.randomUUID().toString(), error, log.getContent().toString().length(), 0);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** Ends the client; it takes no more logs. */
    public void destroyLogProducer() {
        destroyed = true;
    }

    /** The logs added so far, by every client. */
    public static List<Log> getSentLogs() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public static void clearSentLogs() {
        synchronized (sent) {
            sent.clear();
        }
    }
}
