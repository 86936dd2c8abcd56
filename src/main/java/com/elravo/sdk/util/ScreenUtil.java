package com.elravo.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.elravo.adn.base.utils.UiUtil;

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
        // A top of 0 means no frame yet, and also occurs with the status bar hidden. Then the
        // system's height is used.
        return frame.top > 0 ? frame.top : UiUtil.getStatusBarHeight(activity);
    }
}
