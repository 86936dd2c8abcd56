package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import com.g.is.ReportEngine;

import java.util.Map;

/**
 * Sends the SDKs' tracking events (ad events, rewards, SDK inits) to the log service, once the
 * report SDK is started.
 */
public final class ReportHandler {
    static final String TAG = "ReportHandler";

    private ReportHandler() {
    }

    /** An ad event of the union SDK. */
    public static void onEvent(String event, Map<String, String> params) {
        // Logged even when nothing is sent, so events before the report SDK starts show only in
        // the log.
        Log.i(TAG, event + " " + params);
        ReportEngine engine = ReportEngine.peekInstance();
        // Events are dropped here, not kept for later, while there is no engine or no report
        // builder.
        if (engine != null && engine.reportBuilder != null) {
            engine.reportEvent(event, params);
        }
    }

    /** A core event (SDK start and init results). */
    public static void onCoreEvent(String event, Map<String, String> params) {
        // Core events take the same path as ad events.
        onEvent(event, params);
    }
}
