/*
 * Stores monitor settings in one SharedPreferences file and reports whether each feature is on.
 * init saves the sampling rate and three integer switches; the getters treat a switch as on only
 * when it equals exactly 1. A separate boolean forces monitoring on. isNoahMonitorEnable combines
 * an API-level window, that force flag and a sampling draw that is cached for the process.
 */
package com.elravo.monitor;

import android.content.Context;
import android.os.Build;

import com.elravo.sp.SharedPreferencesUtils;

import java.util.Random;

public class NoahMonitorHelper {
    private static final String SP_NAME = "c6c8ad8ac9a0d44e2698a6b426448186";
    private static final String SP_KEY_SAMPLE_RATE = "44556676dce5308ae6e7c6c7aa213795";
    private static final String SP_KEY_FORCE_ENABLE_MONITOR = "6912e749051ca57f339a22615096c901";
    private static final String SP_KEY_PRE_INIT_ENABLE = "423acd4c1acc55176577e0e9428fe7a5";


    private static final String SP_KEY_PGL_SPLIT_CLASS_FINDER = "416bed4053f5e0421eb0b79ea08f3447";
    private static final String SP_KEY_DEX_SPLIT_CLASS_FINDER = "d066cb5c7e185249d52d20b20081900c";

    //enable时的抽样率
    public static void init(Context context, int sampleRate, int pscfEnable, int dcfEnable, int preInitEnable) {
        // Four separate edits, each applied asynchronously. A new rate does not change a sampling
        // decision this process has already cached.
        SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).edit().putInt(SP_KEY_SAMPLE_RATE, sampleRate).apply();
        SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).edit().putInt(SP_KEY_PGL_SPLIT_CLASS_FINDER, pscfEnable).apply();
        SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).edit().putInt(SP_KEY_DEX_SPLIT_CLASS_FINDER, dcfEnable).apply();
        SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).edit().putInt(SP_KEY_PRE_INIT_ENABLE, preInitEnable).apply();
    }

    public static void monitorForceEnable(Context context, boolean enable) {
        SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).edit().putBoolean(SP_KEY_FORCE_ENABLE_MONITOR, enable).apply();
    }

    public static boolean getMonitorForceEnable(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).getBoolean(SP_KEY_FORCE_ENABLE_MONITOR, false);
    }

    public static boolean isPreInitEnable(Context context) {
        // Any stored value other than 1, including the default 0, counts as disabled.
        int enable = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).getInt(SP_KEY_PRE_INIT_ENABLE, 0);
        return enable == 1;
    }

    private static final Object NOAH_HOOK_ENABLE_LOC = new Object();
    private static int sEnableState = -1;

    public static boolean isNoahMonitorEnable(Context context) {
        // Only API levels 33 (TIRAMISU) through 35 qualify; every other level returns false before
        // any preference is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT > 35) {
            return false;
        }
        // The force flag is read on every call, so it overrides sampling even after a negative
        // draw has been cached.
        if (getMonitorForceEnable(context)) {
            return true;
        }
        // -1 means undecided. The draw is made once per process and kept as 0 or 1; the rate is
        // read before the lock and checked again inside it.
        if (sEnableState < 0) {
            int sampleRate = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).getInt(SP_KEY_SAMPLE_RATE, 0);
            synchronized (NOAH_HOOK_ENABLE_LOC) {
                if (sEnableState < 0) {
                    // With a stored rate N, nextInt(N) is 0 with probability 1/N. For example, 100
                    // enables about one process in a hundred, and a rate of 0 (the default)
                    // disables the monitor.
                    if (sampleRate != 0 && new Random().nextInt(sampleRate) == 0) {
                        sEnableState = 1;
                    } else {
                        sEnableState = 0;
                    }
                }
            }
        }
        return sEnableState > 0;
    }

    public static boolean isPSCFEnable(Context context) {
        // Both switch getters read the stored int on every call without caching it, and only 1
        // counts as on.
        return SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).getInt(SP_KEY_PGL_SPLIT_CLASS_FINDER, 0) == 1;
    }

    public static boolean isDCFEnable(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context, SP_NAME).getInt(SP_KEY_DEX_SPLIT_CLASS_FINDER, 0) == 1;
    }
}
