package com.elravo.adn.base.utils;

import android.content.Context;

import com.elravo.common.ThreadManager;

/**
 * Screen measures and the UI thread.
 */
public class UiUtil {

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 is 27.5 +
     * 0.5, which gives 28px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The system status bar's height in px; 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        // The resource is looked up by name in the platform's package; an id of 0 means no such
        // resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** Runs at once on the UI thread, or posts there from another thread. */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread it runs synchronously and has finished on return; otherwise it is
        // queued on thread type 2.
        if (ThreadManager.isMainThread()) {
            runnable.run();
        } else {
            ThreadManager.post(2, runnable);
        }
    }
}
