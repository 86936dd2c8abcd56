/*
 * Tracks one list of floating buttons and the activity in front, which it stores through
 * ActivityUtil. init registers activity callbacks that update the front activity and re-place
 * every button on each resume; add places a new button at once when an activity is known, and
 * remove takes it off its current parent.
 */
package com.elravo.sdk.dg.floating.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elravo.sdk.dg.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the floating buttons ({@link DisposeView}) on the activity in front: it follows the
 * app's activities and moves every button to each one that resumes.
 */
public class DisposeViewManager {

    private final List<DisposeView> disposeViews = new ArrayList<>();
    /**
     * The app whose callbacks are registered; a second init for the same app registers nothing.
     */
    private Application application;

    public static DisposeViewManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        public static final DisposeViewManager INSTANCE = new DisposeViewManager();
    }

    private DisposeViewManager() {
    }

    /**
     * Starts following the activities of the context's app (once per app); an activity context
     * counts as the one in front until another resumes.
     */
    public void init(Context context) {
        // Lets buttons added before any resume show on the activity passed in.
        if (context instanceof Activity) {
            ActivityUtil.setCurrentActivity((Activity) context);
        }
        Application app = (Application) context.getApplicationContext();
        if (app == application) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Recorded before refresh, which reads it.
                ActivityUtil.setCurrentActivity(activity);
                refresh();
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
                // Only the recorded activity is cleared, so destroying an activity behind the
                // front one leaves the record in place.
                if (ActivityUtil.getCurrentActivity() == activity) {
                    ActivityUtil.setCurrentActivity(null);
                }
            }
        });
    }

    public void add(DisposeView disposeView) {
        disposeViews.add(disposeView);
        Activity activity = ActivityUtil.getCurrentActivity();
        // With no known activity the button waits for the next resume.
        if (activity != null) {
            disposeView.moveTo(activity);
        }
    }

    public void remove(DisposeView disposeView) {
        disposeViews.remove(disposeView);
        detach(disposeView);
    }

    /**
     * Puts every button (again) on top of the activity in front.
     */
    public void refresh() {
        Activity activity = ActivityUtil.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // A copy is walked so the list may change while the buttons move.
        for (DisposeView disposeView : new ArrayList<>(disposeViews)) {
            // moveTo only removes the view from the new activity's decor; a button still held by
            // the previous activity must be detached first, or addView would throw because the
            // view already has a parent.
            detach(disposeView);
            disposeView.moveTo(activity);
        }
    }

    private static void detach(DisposeView disposeView) {
        ViewParent parent = disposeView.contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(disposeView.contentView);
        }
    }
}
