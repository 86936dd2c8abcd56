/*
 * Manages one floating overlay plus tap targets that toggle it. show(Context) builds a DisposeView
 * from the controller's content view, registers it with DisposeViewManager and keeps it on
 * windowStack; a tap calls controller.toggle, which hides the overlay or attaches it to the
 * current activity. Attaching adds a wrapped container to the activity's decor view below the
 * status bar and pushes this window onto FloatingWindowManager. A WindowGroup lets several windows
 * share one FrameLayout, showing one at a time, and destroy tears everything down.
 */
package com.elravo.sdk.dg.floating.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.sdk.dg.util.ActivityUtil;
import com.elravo.sdk.dg.view.HoverView;
import com.elravo.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Stack;

public class FloatingWindow {

    /**
     * Set before the container is added so a repeated attach returns early; the wrapper's window
     * hooks and hide keep it in step afterwards.
     */
    private volatile boolean attached;
    private FloatingController controller;
    private FloatingLifecycle callback;
    private ViewGroup container;
    /**
     * Activity whose decor view last took the container; once it is finishing, attach or detach
     * drops the container so it is rebuilt for the next activity.
     */
    private Activity attachedActivity;
    private final Context mContext;

    private FloatingWindowListener listener;

    /**
     * DisposeViews made by show(Context), newest on top; removeAll unregisters them but leaves the
     * stack, which destroy clears.
     */
    private Stack<DisposeView> windowStack;

    /**
     * it means Windows can be grouped
     */
    private WindowGroup windowGroup;

    public <T extends FloatingLifecycle> T getCallback() {
        return (T) callback;
    }

    public void setListener(FloatingWindowListener l) {
        listener = l;
    }

    public FloatingWindow(FloatingController controller, Context context) {
        attached = false;
        windowStack = new Stack<>();
        mContext = context;
        callback = controller.createLifecycle();
        this.controller = controller;

        DisposeViewManager.getInstance().init(context);
    }

    /**
     * Builds the container once and reuses it until removeContainer nulls it. The controller's
     * view is wrapped in a FrameLayout so that every attach or detach of the container updates
     * attached, calls the lifecycle and notifies the listener, whichever code added or removed it.
     */
    private void ensureContainer(Context context) {
        if (container == null) {
            ViewGroup container = controller.createContainer(context);
            ViewGroup parent = new FrameLayout(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    attached = true;
                    callback.attach(this, FloatingWindow.this);

                    if (listener != null) {
                        listener.onAttached(FloatingWindow.this);
                    }
                }

                @Override
                protected void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    attached = false;

                    if (listener != null) {
                        listener.onDetached(FloatingWindow.this);
                    }

                    // Runs on every detach, including the one that hide causes.
                    callback.onDestroy();

                    if (attachedActivity != null && attachedActivity.isFinishing()) {
                        removeContainer();
                        attachedActivity = null;
                    }
                }
            };
            parent.addView(container);
            this.container = parent;
        }
    }

    /**
     * Empties the grouped windows' containers first, then this one; with container null, the next
     * ensureContainer creates it again from the controller.
     */
    private void removeContainer() {
        if (windowGroup != null) {
            windowGroup.removeAllContainers();
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /**
     * Each call adds another DisposeView, so two calls stack two entries; a controller that
     * returns no content view makes this do nothing.
     */
    public void show(Context context) {
        if (context == null) {
            return;
        }

        View view = controller.createContentView(context);
        if (view != null) {
            FrameLayout.LayoutParams params = controller.createLayoutParams(context);
            int windowId = controller.getWindowId();
            DisposeView dispose = new DisposeView(windowId, view, params) {
                @Override
                protected void onViewClick() {
                    controller.toggle(FloatingWindow.this);
                }

                @Override
                public void moveTo(Activity activity) {
                    contentView.setOnClickListener(null);
                    ViewGroup group = (ViewGroup) activity.getWindow().getDecorView();
                    if (group != null) {
                        group.removeView(contentView);
                        if (controller != null) {
                            View newView = controller.createContentView(activity);
                            if (newView == null) {
                                return;
                            }
                            if (newView instanceof HoverView) {
                                ((HoverView)newView).clone((HoverView)contentView);
                                contentView = newView;
                            } else {
                                contentView = newView;
                            }
                            // Set again because the new view has none and the old view's listener
                            // was cleared above.
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onViewClick();
                                }
                            });
                            group.addView(contentView, getParams());
                        }
                    }
                }
            };
            DisposeViewManager.getInstance().add(dispose);
            windowStack.push(dispose);
        }
    }

    public void removeTop() {
        if (windowStack.isEmpty()) {
            return;
        }
        DisposeView top = windowStack.pop();
        DisposeViewManager.getInstance().remove(top);
    }

    /**
     * Grouped windows lose their DisposeViews first, then this window's are unregistered.
     */
    public void removeAll() {
        if (windowGroup != null) {
            windowGroup.removeAllWindows();
        }

        for (DisposeView disposeView : windowStack) {
            DisposeViewManager.getInstance().remove(disposeView);
        }
    }

    public boolean isAttached() {
        return attached;
    }

    public WindowGroup getWindowGroup() {
        return windowGroup;
    }

    /**
     * The local has type Activity, so this calls show(Activity) and attaches the overlay instead
     * of adding a DisposeView.
     */
    public void showOnCurrent() {
        Activity activity = ActivityUtil.getCurrentActivity();
        show(activity);
    }

    public void setWindowGroup(WindowGroup windowGroup) {
        this.windowGroup = windowGroup;
    }

    public void show(Activity activity) {
        attach(activity, null, 0);
    }

    /**
     * Places the container in the activity's decor view when parent is null, else in the group's
     * FrameLayout at index. Returns at once if already attached, if activity is null, or after
     * destroy has nulled controller.
     */
    private void attach(Activity activity, FrameLayout parent, int index) {
        if (attached) {
            return;
        }

        if (activity == null || controller == null) {
            return;
        }

        if (attachedActivity != null && attachedActivity != activity) {
            if (attachedActivity.isFinishing()) {
                removeContainer();
            }
        }

        attached = true;
        ensureContainer(activity);
        if (windowGroup != null) {
            windowGroup.attachTo(activity);
        }

        if (parent == null) {
            // The do-while(false) lets a missing decor view break out without adding the container
            // or calling onShown.
            do {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                if (decorView == null) {
                    break;
                }
                int statusHeight = ScreenUtil.getStatusBarHeight(activity, decorView);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The full-size container starts below the status bar; e.g. a 72 px bar leaves the
                // top 72 px uncovered.
                lp.topMargin = statusHeight;
                decorView.addView(container, lp);
                DisposeViewManager.getInstance().refresh();
                // This window, pushed as the new top, gets onShown.
                FloatingWindowManager.getInstance().push(this);
                callback.onShown();
            } while (false);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(container, index, lp);
            DisposeViewManager.getInstance().refresh();
            FloatingWindowManager.getInstance().push(this);
            if (callback != null) {
                callback.onShown();
            }
        }

        attachedActivity = activity;
    }

    /**
     * Hides grouped windows first, then takes the container out of its parent, which fires the
     * wrapper's detach hook.
     */
    public void hide() {
        if (windowGroup != null) {
            windowGroup.hideAll();
        }
        if (!attached && container == null) {
            return;
        }

        if (container != null) {
            ViewGroup superParent = (ViewGroup) container.getParent();
            if (superParent != null) {
                superParent.removeView(container);
            }
        }

        // This window leaves the manager and, if it was shown, gets onHidden.
        if (FloatingWindowManager.getInstance().remove(this) && callback != null) {
            callback.onHidden();
        }

        attached = false;
    }

    /**
     * Order matters: DisposeViews go first, hide runs onHidden while callback is still set, and
     * the listener hears onDestroyed before the group and references are cleared.
     */
    public void destroy() {
        removeAll();
        hide();
        removeContainer();

        if (listener != null) {
            listener.onDestroyed(this);
            listener = null;
        }

        if (windowGroup != null) {
            windowGroup.destroy();
        }

        callback = null;
        controller = null;
        container = null;
        attachedActivity = null;
        windowStack.clear();
        windowGroup = null;
    }

    /**
     * Windows sharing one FrameLayout: window i sits at child index i, and showChildAt keeps one
     * child visible.
     */
    public static class WindowGroup {
        private ArrayList<FloatingWindow> windows;
        private FrameLayout container;

        public WindowGroup(ArrayList<FloatingWindow> windows, FrameLayout container) {
            super();
            this.windows = windows;
            this.container = container;
        }

        public void attachTo(Activity activity) {
            if (windows != null && windows.size() > 0 && container != null) {
                for (int i = 0; i < windows.size(); i++) {
                    FloatingWindow floatingWindow = windows.get(i);
                    if (floatingWindow != null) {
                        floatingWindow.attach(activity, container, i);
                    }
                }

                showChildAt(0);
            }
        }

        /**
         * Clears the list passed to the constructor in place, so the caller's ArrayList ends up
         * empty too.
         */
        public void destroy() {
            if (windows != null && windows.size() > 0) {
                windows.clear();
                windows = null;
            }

            if (container != null) {
                container.removeAllViews();
                container = null;
            }
        }

        public void removeAllContainers() {
            if (windows != null && windows.size() > 0) {
                for (FloatingWindow floatingWindow : windows) {
                    if (floatingWindow != null) {
                        floatingWindow.removeContainer();
                    }
                }
            }
        }

        public void hideAll() {
            if (windows != null && windows.size() > 0) {
                for (FloatingWindow floatingWindow : windows) {
                    if (floatingWindow != null) {
                        floatingWindow.hide();
                    }
                }
            }
        }

        public void removeAllWindows() {
            if (windows != null && windows.size() > 0) {
                for (FloatingWindow floatingWindow : windows) {
                    if (floatingWindow != null) {
                        floatingWindow.removeAll();
                    }
                }
            }
        }

        /**
         * Sets the child at position VISIBLE and the rest GONE, telling each window's lifecycle
         * its new visibility. With three children, position 1 gives GONE, VISIBLE, GONE and
         * returns true; position 3 or -1 returns false and changes nothing.
         */
        public boolean showChildAt(int position) {
            if (container != null) {
                int childCount = container.getChildCount();
                if (position > childCount - 1 || position < 0) {
                    return false;
                }
                for (int i = 0; i < childCount; i++) {
                    int visibility = i == position ? View.VISIBLE : View.GONE;
                    container.getChildAt(i).setVisibility(visibility);
                    if (windows != null && windows.size() > i) {
                        windows.get(i).getCallback().onVisibilityChanged(visibility);
                    }
                }
                return true;
            }
            return false;
        }
    }
}
