/*
 * Runs a check on the main thread that reposts itself every 500 ms and hides the soft keyboard
 * from whichever view has focus in the activity UnionActivityUtils reports in front. start begins
 * the loop, stop ends it, and the single shared instance owns it.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * While a video ad plays, keeps the soft keyboard of the activity in front closed.
 */
public final class SoftKeyboardUtil {
    private static final SoftKeyboardUtil instance = new SoftKeyboardUtil();
    private static final long CHECK_INTERVAL_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            View focus = activity == null ? null : activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            // The check reposts itself on every run, even when no activity is in front, so it
            // keeps going until stopCheckKeyboardStatus removes it.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public static SoftKeyboardUtil getInstance() {
        return instance;
    }

    public void startCheckKeyboardStatus() {
        // Removing any pending run first keeps a repeated start from running two loops at once.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void stopCheckKeyboardStatus() {
        handler.removeCallbacks(check);
    }
}
