// Stand-in for the entry point of the ByteDance conversion SDK (its names are hidden; kept as the callers use them).
package com.bytedance.ads.convert.u2a9_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ads.convert.u2a9.u2a9_2;

/** Starts the conversion SDK stand-in: it keeps the settings and reads the id from their supplier once. */
public class ʩ {
    public static u2a9_2 settings;
    public static String id;

    public static void ʩ(Context context, u2a9_2 config, Activity activity) {
        start(config);
    }

    public static void ʩ(Application application, u2a9_2 config) {
        start(config);
    }

    private static void start(u2a9_2 config) {
        if (config == null) {
            throw new IllegalArgumentException("config");
        }
        settings = config;
        id = config.supplier != null ? config.supplier.ʩ() : null;
    }
}
