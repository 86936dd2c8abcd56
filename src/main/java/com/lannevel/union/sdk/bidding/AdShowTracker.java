/*
 * Keeps the wall-clock time of each package's latest show in a shared concurrent map, so a later
 * record from any thread replaces the earlier one.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when an app ad's package was last shown.
 */
public final class AdShowTracker {
    static final Map<String, Long> lastShowTimes = new ConcurrentHashMap<>();

    private AdShowTracker() {
    }

    public static void recordShow(String packageName) {
        // An empty or null package name is not recorded.
        if (!TextUtils.isEmpty(packageName)) {
            lastShowTimes.put(packageName, System.currentTimeMillis());
        }
    }
}
