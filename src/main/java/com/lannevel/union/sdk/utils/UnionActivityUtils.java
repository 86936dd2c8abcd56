/*
 * Keeps weak references to the activity last created or resumed and to one activity the caller
 * marks as not an ad, so neither reference keeps a finished activity in memory. The front activity
 * updates only after register hooks the lifecycle callbacks, and the not-ad activity changes only
 * through its setter. Both getters return null once the activity is collected.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the one in front, and the app's own (not ad) activity an ad was
 * shown from.
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAdActivity = new WeakReference<>(null);

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    /** Starts following the application's activities. */
    public void register(Application application) {
        // Unregistering first makes a second register call harmless instead of delivering each
        // callback twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getCurrentNotAdActivity() {
        return currentNotAdActivity.get();
    }

    public void setCurrentNotAdActivity(Activity activity) {
        currentNotAdActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so an activity counts as in front before its first
        // resume.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the one in front, so a newer front activity
        // is kept. The not-ad activity is not cleared here and lapses only through its weak
        // reference.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
