package com.elravo.sdk.dg.floating.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating button of a window, kept on the current activity by {@link DisposeViewManager};
 * a click on it calls {@link #onViewClick()}.
 */
public abstract class DisposeView {

    private final int windowId;
    private final FrameLayout.LayoutParams params;
    protected View contentView;

    public DisposeView(int windowId, View view, FrameLayout.LayoutParams params) {
        this.windowId = windowId;
        this.contentView = view;
        this.params = params;
        // A click goes to onViewClick; a listener set later on the view replaces this one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick();
            }
        });
    }

    public int getWindowId() {
        return windowId;
    }

    public FrameLayout.LayoutParams getParams() {
        return params;
    }

    protected abstract void onViewClick();

    /**
     * Puts the button on top of the activity's decor view.
     */
    public void moveTo(Activity activity) {
        ViewGroup group = (ViewGroup) activity.getWindow().getDecorView();
        // Removing first makes the add put it last, above the decor's other children; this only
        // removes it from this decor.
        group.removeView(contentView);
        group.addView(contentView, getParams());
    }
}
