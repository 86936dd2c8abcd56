package org.cocos2dx.javascript.box.boxtracker;

import android.util.Log;

import java.util.Map;

/**
 * The app's event tracker: records a named event with its parameters.
 */
public class MultiProcessBoxTracker {
    private static final String TAG = "BoxTracker";

    /**
     * Tracks an event; the params may be null.
     */
    public static void onEvent(String eventName, Map<String, String> params) {
        Log.d(TAG, eventName + " " + params);
    }
}
