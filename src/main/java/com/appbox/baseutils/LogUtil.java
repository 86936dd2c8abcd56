package com.appbox.baseutils;

import android.util.Log;

/**
 * The app's debug logger: a tag and a message to the Android log.
 */
public class LogUtil {
    /**
     * Writes at debug level, exactly as d does.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
