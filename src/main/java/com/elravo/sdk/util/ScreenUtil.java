package com.elravo.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Screen measures of an activity's window.
 */
public class ScreenUtil {

    /**
     * The status bar's height over the decor view: the top of its visible frame, or the system's
     * status bar height while the window has no frame yet.
     */
    public static int getStatusBarHeight(Activity activity, View decorView) {
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
