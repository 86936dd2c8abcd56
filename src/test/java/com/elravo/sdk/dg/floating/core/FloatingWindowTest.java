/*
 * Builds FloatingController subclasses whose content is a HoverView and whose lifecycle callbacks
 * add to a shared event list, then checks how FloatingWindow attaches to activity decor views. The
 * first test follows the button onto a newly started activity and toggles the window by clicking
 * it. It also stacks a second window and checks the full order of listener and lifecycle events.
 * The second test puts two windows in a WindowGroup inside one container and checks that showing
 * one child hides the other. tearDown releases every controller that was made and clears the
 * current activity.
 */
package com.elravo.sdk.dg.floating.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.sdk.dg.util.ActivityUtil;
import com.elravo.sdk.dg.view.HoverView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 3: the floating debug window over the current activity, its floating button, groups and
 * callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    private final List<String> events = new ArrayList<>();
    private final List<Controller> controllers = new ArrayList<>();

    /**
     * Adds itself to controllers before init, so tearDown can release it.
     */
    private class Controller extends FloatingController {
        final String name;
        final ViewGroup container;
        View button;

        Controller(String name, ViewGroup container, Context context) {
            this.name = name;
            this.container = container;
            controllers.add(this);
            init(context);
        }

        @Override
        protected int getWindowId() {
            return 1;
        }

        @Override
        protected FrameLayout.LayoutParams createLayoutParams(Context context) {
            return new FrameLayout.LayoutParams(100, 100);
        }

        @Override
        protected ViewGroup createContainer(Context context) {
            // The group test passes its own box so it can inspect the children. The other
            // controllers get a new FrameLayout.
            return container != null ? container : new FrameLayout(context);
        }

        @Override
        protected View createContentView(Context context) {
            // Kept in button so the tests can click it and check its parent.
            button = new HoverView(context);
            return button;
        }

        @Override
        protected FloatingLifecycle createLifecycle() {
            // Each event carries the controller's name, so events from several windows can be told
            // apart.
            return new FloatingLifecycle() {
                @Override
                protected void onShown() {
                    events.add(name + " shown");
                }

                @Override
                protected void onHidden() {
                    events.add(name + " hidden");
                }

                @Override
                protected void onVisibilityChanged(int visibility) {
                    events.add(name + " visibility " + visibility);
                }
            };
        }
    }

    @After
    public void tearDown() {
        for (Controller controller : controllers) {
            controller.release();
        }
        // The current activity is set through a static call, so it is cleared to keep the next
        // test from attaching to this test's activity.
        ActivityUtil.setCurrentActivity(null);
    }

    private static ViewGroup decor(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    @Test
    public void buttonFollowsCurrentActivityAndTogglesWindow() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Controller one = new Controller("one", null, first);
        FloatingWindow window = one.getFloatingWindow();
        window.setListener(new FloatingWindowListener() {
            @Override
            public void onAttached(FloatingWindow w) {
                events.add("attached");
            }

            @Override
            public void onDetached(FloatingWindow w) {
                events.add("detached");
            }

            @Override
            public void onDestroyed(FloatingWindow w) {
                events.add("destroyed");
            }
        });
        // Showing puts the button directly on the activity's decor view.
        window.show((Context) first);
        assertSame(decor(first), one.button.getParent());
        // This offset is checked after the move, to show that the button keeps its position across
        // activities.
        one.button.setTranslationX(40);

        // Starting a second activity moves the button to that activity's decor view without any
        // call from the test.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(decor(second), one.button.getParent());
        assertEquals(40, one.button.getTranslationX(), 0);
        // The click attaches the window, and the button ends up as the decor's last child, on top
        // of the window.
        one.button.performClick();
        assertTrue(window.isAttached());
        ViewGroup decor = decor(second);
        assertSame(one.button, decor.getChildAt(decor.getChildCount() - 1));

        // A second window over the first: each window hears of its own showing and hiding.
        Controller two = new Controller("two", null, second);
        two.getFloatingWindow().show(second);
        // Hiding window two fires only two's own hidden event, and window one stays attached.
        two.hide();
        // A second click hides window one, firing detached and then one hidden.
        one.button.performClick();
        assertFalse(window.isAttached());
        // Release takes the button off the decor and fires destroyed.
        one.release();
        assertNull(one.button.getParent());
        assertEquals(Arrays.asList("attached", "one shown", "two shown", "two hidden", "detached", "one hidden", "destroyed"), events);
    }

    @Test
    public void groupShowsOneChildAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        Controller group = new Controller("group", box, activity);
        Controller a = new Controller("a", null, activity);
        Controller b = new Controller("b", null, activity);
        // box is the group's container, and windows a and b are its children.
        group.setWindowGroup(new FloatingWindow.WindowGroup(new ArrayList<>(Arrays.asList(a.getFloatingWindow(), b.getFloatingWindow())), box));
        group.getFloatingWindow().show(activity);
        // Showing the group attaches box and adds both children, with the second one GONE at
        // first.
        assertTrue(box.isAttachedToWindow());
        assertEquals(2, box.getChildCount());
        assertEquals(View.GONE, box.getChildAt(1).getVisibility());

        events.clear();
        // Showing index 1 hides a (visibility 8, GONE) and shows b (0, VISIBLE), each firing
        // onVisibilityChanged. Index 2 is out of range for two children, so that call answers
        // false.
        assertTrue(group.showChildAt(1));
        assertEquals(View.GONE, box.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, box.getChildAt(1).getVisibility());
        assertEquals(Arrays.asList("a visibility 8", "b visibility 0"), events);
        assertFalse(group.showChildAt(2));
    }
}
