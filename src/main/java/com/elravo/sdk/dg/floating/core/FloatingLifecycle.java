package com.elravo.sdk.dg.floating.core;

import android.view.ViewGroup;

/**
 * Empty default callbacks; subclasses override only the events they need.
 */
public class FloatingLifecycle {

    /**
     * Called each time the window's outer frame attaches to a window.
     */
    protected void attach(ViewGroup container, FloatingWindow floatingWindow) {
        // Do nothing.
    }

    /**
     * the same logic as {@link View#setVisibility(int)}
     * @param visibility visibility see {@link View#VISIBLE}
     *                   {@link View#INVISIBLE}
     *                   {@link View#GONE}
     */
    protected void onVisibilityChanged(int visibility) {
    }

    /**
     * Called on every detach of the window's frame, not only on final destruction.
     */
    protected void onDestroy() {
    }

    protected void onShown() {
    }

    protected void onHidden() {

    }
}
