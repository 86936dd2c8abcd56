/*
 * Holds one lazily created wrapper around the app's private SharedPreferences file, named after
 * the package, and reads strings from it, giving an empty string for a missing key.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static PrefsStore instance = null;
    /**
     * Static and assigned by the constructor, which getInstance runs only once.
     */
    private static SharedPreferences prefs = null;

    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        String value = "";
        synchronized (prefs) {
            value = prefs.getString(key, "");
        }
        return value;
    }
}
