package com.lannevel.union.sdk.log;

import android.util.Log;

import com.lannevel.union.sdk.adinfo.AdInfo2;

import org.json.JSONObject;

import java.util.Map;

/**
 * The union SDK's debug log; its tracking points go on to ReportHandler.
 */
public final class AdLog {
    /**
     * Every debug line is written under this one tag.
     */
    private static final String TAG = "UnionAd";

    private AdLog() {
    }

    public static void log(Object message) {
        // String.valueOf logs a null message as "null".
        Log.d(TAG, String.valueOf(message));
    }

    /** A tracking point of a network's feature, reported with its details. */
    public static void log(String source, String event, String detail) {
        com.lannevel.union.sdk.report.AdLog.logEvent(source, event, detail);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * e and error only pass through to logError.
     */
    public static void e(String message) {
        logError(message);
    }

    public static void error(String message) {
        logError(message);
    }

    /**
     * Logged at debug level, the same as log.
     */
    public static void record(String message) {
        log(message);
    }

    /** Reports the ad about to be rendered. */
    public static void report(AdInfo2 info) {
        com.lannevel.union.sdk.report.AdLog.reportRender(info);
    }

    /** Reports an install or question prompt shown, or tapped when isClick. */
    public static void logPrompt(Map<String, String> info, String source, String packageName, boolean isClick) {
        // The map or JSON is appended through its toString, after the package name.
        log(source, isClick ? "prompt_click" : "prompt_show", packageName + " " + info);
    }

    public static void logPrompt(JSONObject info, String source, String packageName, boolean isClick) {
        log(source, isClick ? "prompt_click" : "prompt_show", packageName + " " + info);
    }
}
