/*
 * Adds one to a stored count of reward ads in the private preferences file, and skips silently
 * when the SDK has no context yet.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.AdUnionTool;

/**
 * Counts the reward videos shown, kept in the SDK's preferences ("union_sdk", key "reward_ad_count").
 */
public final class UnionRewardAdCountUtils {
    private UnionRewardAdCountUtils() {
    }

    /**
     * synchronized makes the read and the write one step for callers in this process, so two calls
     * at once both count, and apply() still writes to disk later.
     */
    public static synchronized void addRewardAdCount() {
        Context context = AdUnionTool.getAdTool().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("union_sdk", Context.MODE_PRIVATE);
        prefs.edit().putInt("reward_ad_count", prefs.getInt("reward_ad_count", 0) + 1).apply();
    }
}
