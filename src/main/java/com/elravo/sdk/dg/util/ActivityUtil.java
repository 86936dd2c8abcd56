package com.elravo.sdk.dg.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity in front, as last reported by DisposeViewManager's activity callbacks; null when
 * none is known.
 */
public class ActivityUtil {

    /**
     * Weak, so the front activity is never kept alive by this; get may return null once it is
     * collected.
     */
    private static WeakReference<Activity> currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
