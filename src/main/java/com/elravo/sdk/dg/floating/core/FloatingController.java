package com.elravo.sdk.dg.floating.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class FloatingController {

    private FloatingWindow floatingWindow;

    /**
     * define id for window
     * @return the id
     */
    protected abstract int getWindowId();

    protected abstract FrameLayout.LayoutParams createLayoutParams(Context context);

    /**
     * create the content placed into the window's container
     * @return container
     */
    protected abstract ViewGroup createContainer(Context context);

    public void init(Context context) {
        if (floatingWindow == null) {
            // Only the first call creates the window; later calls keep it and ignore the new
            // context.
            floatingWindow = new FloatingWindow(this, context);
        }
    }

    protected View createContentView(Context context) {
        return null;
    }

    /**
     * get {@link FloatingWindow}
     * Attention: Only after the {@link FloatingController#init(Context)}
     * that 'this method will return the window instance'
     * @return Window
     */
    public FloatingWindow getFloatingWindow() {
        // Null before init and after release.
        return floatingWindow;
    }

    public void release() {
        if (floatingWindow != null) {
            floatingWindow.destroy();
            floatingWindow = null;
        }
    }

    public void hide() {
        if (floatingWindow != null) {
            floatingWindow.hide();
        }
    }

    /**
     * Throws NullPointerException if called before init or after release.
     */
    public void setWindowGroup(FloatingWindow.WindowGroup group) {
        floatingWindow.setWindowGroup(group);
    }

    /**
     * Returns false if no group is set or the index is outside the group's children; also needs
     * init first.
     */
    public boolean showChildAt(int index) {
        if (floatingWindow.getWindowGroup() != null) {
            return floatingWindow.getWindowGroup().showChildAt(index);
        }
        return false;
    }

    /**
     * Lifecycle
     * @return lifecycle callback
     */
    protected abstract FloatingLifecycle createLifecycle();

    /**
     * Shows the window on the current activity if it is detached, otherwise hides it.
     */
    protected void toggle(FloatingWindow window) {
        if (window.isAttached()) {
            window.hide();
        } else {
            window.showOnCurrent();
        }
    }
}
