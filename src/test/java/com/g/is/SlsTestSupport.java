/*
 * Shared setup for the SLS tests. start clears the static state of several SDK classes, launches a
 * ConfmeServer on a free port, and publishes its URL and the AES key as system properties. stop
 * waits for a config request in flight before shutting the server and clearing that state again.
 * onlyLog and onlyLogNamed read the logs that LogProducerClient recorded as sent and require
 * exactly one match. get and set reach private fields, and reach static ones when given a Class.
 */
package com.g.is;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.sls.SlsConfigManager;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import confme.ConfmeServer;

/**
 * Test helper: a config server on loopback with the settings pointed at it, and the SDKs' static
 * state reset between tests.
 */
public final class SlsTestSupport {
    /**
     * The key that start gives the client side. A server started with a different key produces
     * answers the client treats as bad and retries.
     */
    public static final String KEY = "0123456789abcdef";

    /** Starts a config server with the given key and points the settings at it. */
    public static ConfmeServer start(String serverKey) throws Exception {
        // Resets first, so settings and caches left by an earlier test cannot affect this server's
        // test.
        reset();
        ConfmeServer server = new ConfmeServer(serverKey, "id1", "secret1");
        // Port 0 lets the server choose a free port; the URL returned by start becomes the setting
        // that HttpHelper reads.
        System.setProperty(HttpHelper.URL_SETTING, server.start(0));
        System.setProperty(AesUtils.KEY_SETTING, KEY);
        return server;
    }

    /** Lets running requests finish, then stops the server and resets. */
    public static void stop(ConfmeServer server) throws Exception {
        // Waits until configRequesting clears, so a running request does not finish after the
        // reset below; the extra 100 ms gives its callbacks time to end.
        await(() -> !SlsConfigManager.configRequesting);
        Thread.sleep(100);
        server.stop();
        reset();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for at most 100 rounds, about 5 seconds. It returns silently on
        // timeout, so callers must assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** The only log the stand-in received. */
    public static Log onlyLog() {
        return onlyLogNamed(null);
    }

    /** The only log the stand-in received with this event name (any name when null). */
    public static Log onlyLogNamed(String eventName) {
        List<Log> logs = new ArrayList<>();
        for (Log log : LogProducerClient.getSentLogs()) {
            // A null name matches every log; otherwise the log's event_name entry must equal it.
            if (eventName == null || eventName.equals(log.getContent().get("event_name"))) {
                logs.add(log);
            }
        }
        // Zero matches and several matches both fail, with the count in the message.
        if (logs.size() != 1) {
            throw new AssertionError("logs: " + logs.size());
        }
        return logs.get(0);
    }

    public static Object get(Object target, String name) throws Exception {
        // A Class argument means a static field, read with a null receiver. Otherwise the field is
        // looked up only among the fields declared by the object's runtime class, so a field
        // inherited from a superclass is not found.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }

    /**
     * Clears the singletons, the AES key, SlsConfigManager's counters, timestamps and flags,
     * SlsTokenManager's times, listeners and cache, and the recorded logs.
     */
    static void reset() throws Exception {
        set(ReportEngine.class, "instance", null);
        set(AdTool.class, "adTool", null);
        set(SharedPreferencesHelper.class, "instance", null);
        set(AesUtils.getInstance(), "key", null);
        for (String name : new String[] {"retryCount", "errorCount"}) {
            set(SlsConfigManager.class, name, 0);
        }
        for (String name : new String[] {"lastRefreshTime", "serverTime", "tokenExpireTime"}) {
            set(SlsConfigManager.class, name, 0L);
        }
        set(SlsConfigManager.class, "errorReported", false);
        // These flags are assigned directly; the others above are reached through reflection.
        SlsConfigManager.configRequesting = false;
        SlsConfigManager.tokenRefreshing = false;
        SlsConfigManager.systemTimeOk = true;
        SlsTokenManager.currentTime = 0;
        SlsTokenManager.tokenExpireTime = 0;
        set(SlsTokenManager.class, "tokenRefreshing", false);
        ((List<?>) get(SlsTokenManager.class, "listeners")).clear();
        SlsTokenManager.cache.clear();
        LogProducerClient.clearSentLogs();
    }
}
