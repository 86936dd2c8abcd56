package org.cocos2dx.javascript.box.boxtracker;

import android.util.Log;

import com.g.is.ReportEngine;

import java.util.Map;

/**
 * The app's event tracker: records a named event with its parameters, and hands it to the report
 * engine when the host has initialized one.
 */
public class MultiProcessBoxTracker {
    private static final String TAG = "BoxTracker";

    /**
     * Tracks an event; the params may be null.
     */
    public static void onEvent(String eventName, Map<String, String> params) {
        // String concatenation prints a null params map as "null" rather than throwing.
        Log.d(TAG, eventName + " " + params);
        ReportEngine engine = ReportEngine.peekInstance();
        // An event tracked before the engine and its report builder exist is only logged, and is
        // not queued.
        if (engine != null && engine.reportBuilder != null) {
            engine.reportEvent(eventName, params);
        }
    }
}
