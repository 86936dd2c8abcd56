package com.elravo.adn.base.utils;

import android.content.Context;
import android.view.View;

/**
 * Small view helpers; a null view is left alone.
 */
public class ViewUtil {

    /**
     * Uses the same rounding as UiUtil.dip2px.
     */
    public static int dip2px(Context context, float dp) {
        return UiUtil.dip2px(context, dp);
    }

    /**
     * A null view is skipped, so callers need not check views that may be absent.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
