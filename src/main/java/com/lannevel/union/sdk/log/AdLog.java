package com.lannevel.union.sdk.log;

import android.util.Log;

import com.lannevel.union.sdk.adinfo.AdInfo2;

import org.json.JSONObject;

import java.util.Map;

/**
 * The union SDK's debug log.
 */
public final class AdLog {
    private static final String TAG = "UnionAd";

    private AdLog() {
    }

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String source, String event, String detail) {
        Log.d(TAG, source + " " + event + " " + detail);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        logError(message);
    }

    public static void error(String message) {
        logError(message);
    }

    public static void record(String message) {
        log(message);
    }

    /** Logs the ad about to be rendered, as AdInfo2's JSON. */
    public static void report(AdInfo2 info) {
        log(info);
    }

    /** Logs an install or question prompt shown, or tapped when isClick. */
    public static void logPrompt(Map<String, String> info, String source, String packageName, boolean isClick) {
        log(source, isClick ? "prompt_click" : "prompt_show", packageName + " " + info);
    }

    public static void logPrompt(JSONObject info, String source, String packageName, boolean isClick) {
        log(source, isClick ? "prompt_click" : "prompt_show", packageName + " " + info);
    }
}
