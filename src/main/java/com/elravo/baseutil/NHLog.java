package com.elravo.baseutil;

import android.util.Log;

/**
 * Plain debug log; the parts of a message are joined with spaces.
 */
public class NHLog {

    public static void log(String tag, String subTag, String msg) {
        Log.i(tag + subTag, msg);
    }

    public static void d(String tag, String... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void logArray(String tag, String[] msgs) {
        Log.i(tag, join(msgs));
    }

    private static String join(String[] parts) {
        return parts == null ? "" : String.join(" ", parts);
    }
}
