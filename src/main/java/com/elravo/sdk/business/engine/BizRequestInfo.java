package com.elravo.sdk.business.engine;

import android.os.SystemClock;

/**
 * The request context as the send filters see it, with its start time and whether it is a
 * second request.
 */
public class BizRequestInfo extends AdEngineContext {

    /**
     * Taken when the request is built; uptime, not wall-clock time, so it matches no
     * currentTimeMillis value.
     */
    private final long startUptime = SystemClock.uptimeMillis();
    private final boolean secondRequestType;

    public BizRequestInfo(String slotKey, String sessionId, Object requestInfo, int loadAdType, boolean secondRequestType) {
        super(slotKey, sessionId, requestInfo, loadAdType);
        this.secondRequestType = secondRequestType;
    }

    public long getStartUptime() {
        return startUptime;
    }

    public boolean isSecondRequestType() {
        return secondRequestType;
    }
}
