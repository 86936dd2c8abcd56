/*
 * Thin wrappers over android.util.Log that build one message string per call: parts are joined
 * with single spaces, a null array becomes empty, and info puts session, slot and sub-tag in
 * brackets ahead of the message.
 */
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

    public static void warn(String tag, String msg, String... args) {
        // With no extra args the message is logged as is, with no trailing space.
        Log.w(tag, msg + (args == null || args.length == 0 ? "" : " " + join(args)));
    }

    public static void info(String tag, String sessionId, String slotKey, String subTag, String msg) {
        Log.i(tag, "[" + sessionId + "][" + slotKey + "][" + subTag + "] " + msg);
    }

    public static void logArray(String tag, String[] msgs) {
        Log.i(tag, join(msgs));
    }

    private static String join(String[] parts) {
        return parts == null ? "" : String.join(" ", parts);
    }
}
