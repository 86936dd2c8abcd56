package com.lannevel.union.sdk.adinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Starts the union SDK with an app screen in front, and loads ads from the networks' stand-ins. */
final class AdTestSupport {
    private AdTestSupport() {
    }

    /**
     * Resets before init. The activity is then made the current non-ad screen, so ads that need an
     * app screen find one.
     */
    static Activity start() {
        reset();
        AdUnionTool.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionActivityUtils.getInstance().setCurrentNotAdActivity(activity);
        return activity;
    }

    /** Puts back the networks' switches and Glide with its cache. */
    static void reset() {
        // Glide keeps a process-wide instance, and tearDown drops it along with its cache.
        Glide.tearDown();
        TTAdSdk.appAds = false;
        TTAdSdk.clickOnShow = GDTAdSdk.clickOnShow = KsAdSDK.clickOnShow = BDAdConfig.clickOnShow = WindAds.clickOnShow = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether Glide, which decodes off the main thread, puts a picture in the view within 5 s. */
    static boolean pictured(ImageView view) throws InterruptedException {
        // Waits at most 250 rounds of 20 ms, about 5 s. Each round idles the looper so results
        // posted from Glide's threads land.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        return view.getDrawable() != null;
    }

    /** Whether a view under root shows the text. */
    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is by case-insensitive containment, so "15s" also matches a longer text that
        // contains it.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Runs a load with a listener of the given type and returns the first ad the network hands
     * to it (alone or in a list).
     */
    @SuppressWarnings("unchecked")
    static <T> T load(Class<?> listenerType, java.util.function.Consumer<Object> load) {
        final List<Object> ads = new ArrayList<>();
        // Only the first call with one argument is taken, so two-argument error callbacks are
        // ignored. If none comes, get(0) throws IndexOutOfBoundsException.
        load.accept(Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType}, (proxy, method, args) -> {
            if (args != null && args.length == 1 && ads.isEmpty()) {
                ads.addAll(args[0] instanceof List ? (List<Object>) args[0] : java.util.Collections.singletonList(args[0]));
            }
            // Returning null suits void methods. A listener method that returns a primitive would
            // throw a NullPointerException.
            return null;
        }));
        idle();
        return (T) ads.get(0);
    }

    /** A listener of the given type that hears everything and does nothing. */
    @SuppressWarnings("unchecked")
    static <L> L quiet(Class<L> type) {
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
    }

    /** The ad with the listener handed to its method {@code setter} kept in {@code kept}. */
    @SuppressWarnings("unchecked")
    static <T> T keepListener(Class<T> type, T ad, String setter, List<Object> kept) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals(setter)) {
                // The listener is taken to be the setter's last argument.
                kept.add(args[args.length - 1]);
            }
            // Every call, the setter included, still reaches the real ad.
            return method.invoke(ad, args);
        });
    }
}
