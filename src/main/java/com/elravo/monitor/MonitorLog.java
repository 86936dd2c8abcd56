/*
 * Routes Android logging under one fixed tag through a process-wide flag, which starts false and
 * is set by init.
 */
package com.elravo.monitor;

import android.util.Log;

public class MonitorLog {

    private static boolean enabled = false;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static int logInfo(String msg) {
        // When disabled, nothing is written and 0 is returned in place of the byte count that Log
        // reports; the same check guards every method here.
        if (!enabled) {
            return 0;
        }
        return Log.i("Noah-Monitor", msg);
    }

    public static int logWarn(String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.w("Noah-Monitor", msg);
    }

    public static int logError(String msg, Throwable tr) {
        if (!enabled) {
            return 0;
        }
        return Log.e("Noah-Monitor", msg, tr);
    }

    public static int logErrorMessage(String msg) {
        if (!enabled) {
            return 0;
        }
        return Log.e("Noah-Monitor", msg);
    }
}
