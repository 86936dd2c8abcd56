package com.oplus.otrack.util;

import android.util.Log;

import java.util.function.Supplier;

/**
 * Logger of the track context; the message is built only when it is logged.
 */
public class TrackLog {
    /**
     * The supplier runs on every call, since nothing here filters by log level.
     */
    public static void e(String tag, Supplier<String> msg) {
        Log.e(tag, msg.get());
    }
}
