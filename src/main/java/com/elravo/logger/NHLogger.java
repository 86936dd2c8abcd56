package com.elravo.logger;

import android.util.Log;

/**
 * Reports caught exceptions; the log service is not reachable from here, so they go to the device
 * log.
 */
public class NHLogger {

    private static final String TAG = "Noah-Exception";

    /**
     * Logs at error level under one tag, with the cause's stack trace.
     */
    public static void sendException(Throwable e) {
        Log.e(TAG, "caught", e);
    }

    public static void sendException(String message) {
        Log.e(TAG, message);
    }
}
