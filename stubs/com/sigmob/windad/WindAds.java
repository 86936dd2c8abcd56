// Stand-in for the Sigmob ad SDK's entry point; the real SDK is an ad service that cannot run here.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

/** Switches of the Sigmob ad SDK stand-in that only tests set. */
public class WindAds {
    /** Set by tests: every load then fails with no fill. */
    public static boolean noFill;
    /** Set by tests: showing an ad also clicks it. */
    public static boolean clickOnShow;
    public static final int NO_FILL = 200000;

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
