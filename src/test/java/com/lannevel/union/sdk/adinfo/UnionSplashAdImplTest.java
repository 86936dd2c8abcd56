/*
 * Robolectric tests for UnionSplashAdImpl.render, which puts a network's loaded splash ad into a
 * container and forwards that network's show, click, skip and end callbacks to an
 * InteractionListener; the listener here records them in order in events. setUp makes a fresh
 * FrameLayout the activity's content. The local render() sets the listener before rendering and
 * idles after, returning render's result. Ads are built either from a loaded SDK object through
 * the constructor or from a source name plus a setter or field. A false result must leave the
 * container as it was.
 */
package com.lannevel.union.sdk.adinfo;

import static com.lannevel.union.sdk.adinfo.AdTestSupport.idle;
import static com.lannevel.union.sdk.adinfo.AdTestSupport.load;
import static com.lannevel.union.sdk.adinfo.AdTestSupport.quiet;
import static com.lannevel.union.sdk.adinfo.AdTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionSplashAdImplTest {
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback records only its kind, so asserts check order and count, not the views passed.
     */
    private final UnionSplashAd.InteractionListener listener = new UnionSplashAd.InteractionListener() {
        public void onAdShow(View view) { events.add("show"); }
        public void onAdSkip() { events.add("skip"); }
        public void onAdClick(View view) { events.add("click"); }
        public void onAdTimeOver() { events.add("time over"); }
    };

    @Before
    public void setUp() {
        activity = AdTestSupport.start();
        container = new FrameLayout(activity);
        // The container is the whole content, so the render results are the only children it can
        // hold.
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    private boolean render(UnionSplashAdImpl ad) {
        ad.setInteractionListener(listener);
        // The listener is set before render so that callbacks fired during rendering are recorded.
        boolean rendered = ad.render(container);
        idle();
        return rendered;
    }

    @Test
    public void splashAdsRenderIntoTheContainerForEachNetwork() {
        // tt: its view, with the ad's title, in the container; show, click and the end reach the listener
        TTAdSdk.clickOnShow = true;
        // A tt splash with a 3000 ms load timeout; the ad info's unit "s1" matches the title
        // checked below.
        CSJSplashAd tt = load(TTAdNative.CSJSplashAdListener.class, l -> TTAdSdk.getAdManager().createAdNative(activity)
                .loadSplashAd(new AdSlot.Builder().setCodeId("s1").build(), (TTAdNative.CSJSplashAdListener) l, 3000));
        assertTrue(render(new UnionSplashAdImpl(tt, new AdInfo2(1L, "s1"))));
        assertEquals(tt.getSplashView(), container.getChildAt(0));
        assertTrue(shows(container, "Ad s1"));
        assertEquals("[show, click, time over]", events.toString());

        // Kuaishou: its view fills the container; a skip reaches the listener too
        events.clear();
        List<Object> kept = new ArrayList<>();
        // keepListener wraps the Kuaishou ad so that the listener handed to getView is stored in
        // kept. This lets the test fire a skip itself afterwards.
        KsSplashScreenAd ks = AdTestSupport.keepListener(KsSplashScreenAd.class, load(KsLoadManager.SplashScreenAdListener.class,
                l -> KsAdSDK.getLoadManager().loadSplashScreenAd(new KsScene.Builder(2L).build(), (KsLoadManager.SplashScreenAdListener) l)),
                "getView", kept);
        assertTrue(render(new UnionSplashAdImpl(ks, new AdInfo2(1L, "2"))));
        // The Kuaishou view is added with MATCH_PARENT height, so it fills the container.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().height);
        ((KsSplashScreenAd.SplashScreenAdInteractionListener) kept.get(0)).onSkippedAd();
        // Show and time over come from render, and the skip is appended by the manual onSkippedAd
        // call.
        assertEquals("[show, time over, skip]", events.toString());

        // GDT, Baidu and Sigmob show their own views, with the ad's title, through their loaders
        SplashAD gdt = new SplashAD(activity, "s3", quiet(SplashAD.SplashADListener.class), 3000);
        gdt.fetchAdOnly();
        com.baidu.mobads.sdk.api.SplashAd baidu = new com.baidu.mobads.sdk.api.SplashAd(activity, "s4",
                quiet(com.baidu.mobads.sdk.api.SplashAd.SplashAdListener.class));
        baidu.load();
        WindSplashAD smb = new WindSplashAD("s5", quiet(WindSplashAD.WindSplashADListener.class));
        smb.loadAd();
        // One idle lets all three loads complete before the ads are wrapped.
        idle();
        // The source names "gdt", "ssp" and "smb" select which stored ad render uses; Sigmob's is
        // set through its field rather than a setter.
        UnionSplashAdImpl gdtAd = new UnionSplashAdImpl("gdt");
        gdtAd.setSplashAd(gdt);
        UnionSplashAdImpl baiduAd = new UnionSplashAdImpl("ssp");
        baiduAd.setBdSplashAd(baidu);
        UnionSplashAdImpl smbAd = new UnionSplashAdImpl("smb");
        smbAd.smbSplashAd = smb;
        String[] titles = {"Ad s3", "Ad s4", "Ad s5"};
        UnionSplashAdImpl[] ads = {gdtAd, baiduAd, smbAd};
        for (int i = 0; i < ads.length; i++) {
            // The container is emptied on each pass, so a count of 1 means render added exactly
            // one view.
            container.removeAllViews();
            assertTrue(render(ads[i]));
            assertEquals(1, container.getChildCount());
            assertTrue(shows(container, titles[i]));
        }

        // nothing to render into, or no ad of the source: the container stays as it is
        assertFalse(new UnionSplashAdImpl(tt, null).render(null));
        // With source "vivo" and no ad set, render returns false; the child left from the Sigmob
        // pass is still the only one.
        assertFalse(render(new UnionSplashAdImpl("vivo")));
        assertEquals(1, container.getChildCount());
    }
}
