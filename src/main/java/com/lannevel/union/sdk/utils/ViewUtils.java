package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Views the SDK lays over the app's screen.
 */
public final class ViewUtils {
    /** The tag of the "click here" tip laid over an ad. */
    public static final String CLICK_VIEW_TIPS = "union_click_view_tips";

    private ViewUtils() {
    }

    /** Removes the click tip from the activity in front, once the reward is granted. */
    public static void removeClickViewTips() {
        // Without an activity in front there is no window to search, so nothing is removed.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        View tips = activity.getWindow().getDecorView().findViewWithTag(CLICK_VIEW_TIPS);
        // A tip that is already detached has no ViewGroup parent, so the call then does nothing.
        if (tips != null && tips.getParent() instanceof ViewGroup) {
            ((ViewGroup) tips.getParent()).removeView(tips);
        }
    }
}
