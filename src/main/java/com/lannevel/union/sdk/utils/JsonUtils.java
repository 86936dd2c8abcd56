package com.lannevel.union.sdk.utils;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * JSON of Android containers.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The bundle's keys and values as a JSON object; "" for no bundle. */
    public static String getJson(Bundle bundle) {
        if (bundle == null) {
            // An empty bundle gives "{}" instead.
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // wrap converts nested collections and arrays. A value it cannot wrap becomes
                // null, and put with null drops the key.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (Exception ignored) {
            }
        }
        return json.toString();
    }
}
