package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The SDK's key-value store: the private preferences file "d_data", shared with the report SDK.
 */
public class SharedPreferencesHelper {
    /**
     * The first caller's context fixes the instance, and only its application context is kept.
     */
    private static SharedPreferencesHelper instance;
    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("d_data", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a read right after still sees the new value from
        // memory.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /** Stores the map as a JSON object. */
    public void putHashMap(String key, HashMap<String, String> map) {
        // Values are read back as strings by getHashMap.
        putString(key, new JSONObject(map).toString());
    }

    /** The map stored under the key, or null when there is none or it does not parse. */
    public HashMap<String, String> getHashMap(String key) {
        try {
            // A missing key parses "{}" and gives an empty map, not null. Null comes only when the
            // stored value is not a JSON object string, such as plain text put with putString.
            JSONObject json = new JSONObject(prefs.getString(key, "{}"));
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, json.optString(name));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
