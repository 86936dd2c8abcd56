/*
 * Writes printf-style messages to the Android log at the priority of the method called. Each of v,
 * d, i, w and e goes through log, which takes off a trailing Throwable, formats or appends the
 * remaining arguments, and adds the cause's stack trace at the end.
 */
package com.elravo.logger.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Run log with printf-style messages. A trailing Throwable argument is logged as the cause; a
 * message without format specifiers, or one that does not format, is logged with its arguments
 * appended.
 */
public class RunLog {

    public static void v(String tag, String fmt, Object... args) {
        log(Log.VERBOSE, tag, fmt, args);
    }

    public static void d(String tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, fmt, args);
    }

    public static void i(String tag, String fmt, Object... args) {
        log(Log.INFO, tag, fmt, args);
    }

    public static void w(String tag, String fmt, Object... args) {
        log(Log.WARN, tag, fmt, args);
    }

    public static void e(String tag, String fmt, Object... args) {
        log(Log.ERROR, tag, fmt, args);
    }

    private static void log(int priority, String tag, String fmt, Object... args) {
        Throwable cause = null;
        // Only the last argument is treated as the cause. Copying the array without it keeps it
        // out of the format arguments, so d(tag, "x=%d", 5, ex) logs "x=5" followed by the stack
        // trace of ex.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            cause = (Throwable) args[args.length - 1];
            args = Arrays.copyOf(args, args.length - 1);
        }
        // valueOf turns a null format into the text "null", so the indexOf below still works.
        String msg = String.valueOf(fmt);
        if (args != null && args.length > 0 && msg.indexOf('%') < 0) {
            msg = msg + " " + Arrays.toString(args);
        } else if (args != null && args.length > 0) {
            try {
                // A bad specifier or a wrong argument type throws here, and the catch falls back
                // to appending. For example, "%d" with "a" logs "%d [a]".
                msg = String.format(msg, args);
            } catch (Throwable e) {
                msg = msg + " " + Arrays.toString(args);
            }
        }
        if (cause != null) {
            msg = msg + '\n' + Log.getStackTraceString(cause);
        }
        Log.println(priority, tag, msg);
    }
}
