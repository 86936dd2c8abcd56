// Stand-in for the Baidu ad SDK's configuration; the real SDK is an ad service that cannot run here.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** Switches of the Baidu ad SDK stand-in that only tests set. */
public class BDAdConfig {
    /** Set by tests: every load then fails with no fill. */
    public static boolean noFill;
    /** Set by tests: showing an ad also clicks it. */
    public static boolean clickOnShow;
    static final int NO_FILL = 40300;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String newRequestId() {
        return UUID.randomUUID().toString();
    }
}
