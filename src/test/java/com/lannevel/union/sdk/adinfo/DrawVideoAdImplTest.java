/*
 * Drives DrawVideoAdImpl, which wraps draw-feed ads from tt, gdt and ks, tt express ads and adx
 * ads behind one draw view with a countdown, a title area, an action button and a download
 * confirmation. Each test gets a started SDK and a front activity from AdTestSupport.start and
 * loads an ad through a proxy listener. play then binds both listeners, attaches the view and
 * renders it. Every callback is appended to events as text, so each assert checks the order of the
 * whole list. Time moves only when the paused main looper is idled, which drives the countdown and
 * the timed detail-layout steps. release is expected to stop those steps from showing anything
 * later.
 */
package com.lannevel.union.sdk.adinfo;

import static com.lannevel.union.sdk.adinfo.AdTestSupport.idle;
import static com.lannevel.union.sdk.adinfo.AdTestSupport.load;
import static com.lannevel.union.sdk.adinfo.AdTestSupport.pictured;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdImpl;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.NativeUnifiedADDataImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdImplTest {
    /**
     * The activity whose content view the draw views are attached to; a new one is created for
     * each test in setUp.
     */
    private Activity activity;
    /**
     * Every listener callback in arrival order. Sections of the long test clear it so each assert
     * sees only its own ad's events.
     */
    private final List<String> events = new ArrayList<>();
    private final UnionDrawVideoAd.InteractionListener listener = new UnionDrawVideoAd.InteractionListener() {
        public void onRenderSuccess(View view, float width, float height) { events.add("render"); }
        public void onRenderFail(View view, String message, int code) { events.add("fail"); }
        public void onAdShow(View view, int type) { events.add("show"); }
        public void onAdClick(View view, int type) { events.add("click"); }
    };
    /**
     * title records the interaction type it receives: 4 for the tt ad given type 4, 2 for the gdt
     * ad.
     */
    private final UnionDrawVideoAd.CustomItemClickListener custom = new UnionDrawVideoAd.CustomItemClickListener() {
        public void onCancel() { events.add("cancel"); }
        public void onDownload() { events.add("download"); }
        public void onTitleClick(int type) { events.add("title " + type); }
    };

    @Before
    public void setUp() {
        activity = AdTestSupport.start();
    }

    /**
     * The network switches and Glide are static, so they are put back for the next test.
     */
    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    /** Binds the ad, puts its view on screen and renders it, as the app does. */
    private View play(DrawVideoAdImpl ad) {
        // Both listeners are set before getDrawView and render, so the render and show callbacks
        // that render triggers are recorded.
        ad.setCustomItemClickListener(custom);
        ad.setInteractionListener(listener);
        View view = ad.getDrawView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // render is called only after the view is in the window.
        ad.render();
        // Runs the posted callbacks, after which events starts with render and show.
        idle();
        return view;
    }

    /**
     * 15000 is what the countdown starts from: it shows "15s", so one second per 1000.
     */
    private static AdInfo2 info() {
        AdInfo2 info = new AdInfo2(7L, "u");
        info.videoDuration = 15000;
        return info;
    }

    /**
     * In the tests below, scene 1 gives the countdown layout, scene 0 the detail layout with its
     * timed action button and card, and scene 2 is used for app ads.
     */
    private static UnionAdSlot slot(int scene) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setScene(scene);
        return slot;
    }

    /**
     * Loads one tt draw ad for code id "d1"; AdTestSupport.load returns the first ad handed to the
     * proxy listener.
     */
    private TTDrawFeedAd loadTt() {
        return load(TTAdNative.DrawFeedAdListener.class, l -> TTAdSdk.getAdManager().createAdNative(activity)
                .loadDrawFeedAd(new AdSlot.Builder().setCodeId("d1").setAdCount(1).build(), (TTAdNative.DrawFeedAdListener) l));
    }

    /**
     * Advances the paused looper's clock and runs every task due within that span; countdown ticks
     * and delayed layout steps are such tasks.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Clicks a button of the most recent dialog, which must be an AlertDialog or the cast fails,
     * then idles so the click's posted work runs.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void drawAdsPlayForEachNetwork() throws Exception {
        // tt reward scene: countdown over the video and its cover, download confirmation from the title
        TTDrawFeedAd tt = loadTt();
        ((TTAdImpl) tt).interactionType = 4;
        View view = play(new DrawVideoAdImpl(tt, info(), slot(1)));
        // pictured polls up to 5 s, because Glide decodes the thumbnail off the main thread.
        assertTrue(pictured(view.findViewById(R.id.img_thumb)));
        TextView time = view.findViewById(R.id.ad_video_time);
        assertEquals("15s", time.getText().toString());
        // One idle second takes the countdown from 15s to 14s.
        idleFor(1);
        assertEquals("14s", time.getText().toString());
        view.findViewById(R.id.layout_title).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The title tap reports type 4 and a click; the positive button then adds download.
        assertEquals("[render, show, title 4, click, download]", events.toString());

        // tt app ad loaded by the adapter: the confirmation names the app, its developer and version
        events.clear();
        // Static switch for app ads, put back by AdTestSupport.reset in tearDown.
        TTAdSdk.appAds = true;
        UnionAdSlot appSlot = slot(2);
        appSlot.setUnitId("d3");
        // This ad comes through TtAdapter, whose listener receives the DrawVideoAdImpl itself,
        // rather than being constructed here.
        view = play(AdTestSupport.<DrawVideoAdImpl>load(UnionDrawVideoAd.UnionDrawVideoAdListener.class,
                l -> TtAdapter.loadDrawVideoAd(appSlot, null, (UnionDrawVideoAd.UnionDrawVideoAdListener) l, "", false)));
        view.findViewById(R.id.layout_title).performClick();
        ShadowAlertDialog confirm = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        // The confirmation's title carries the unit id "d3".
        assertEquals("Ad d3", confirm.getTitle().toString());
        // No "null" in the message means every part named in it (app, developer, version) had a
        // value.
        assertFalse(confirm.getMessage().toString().contains("null"));

        // tt detail layout: action button at 3 s, selected at 5 s, the card slides in at the end; a tap on it clicks
        events.clear();
        view = play(new DrawVideoAdImpl(loadTt(), info(), slot(0)));
        // Seven seconds covers the 3 s and 5 s steps, and by then the card is expected to be
        // visible.
        idleFor(7);
        assertTrue(view.findViewById(R.id.btn_video_ad_action).isSelected());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        view.findViewById(R.id.btn_video_ad_action).performClick();
        // Tapping the action button gives a plain click, without any title event.
        assertEquals("[render, show, click]", events.toString());

        // GDT app ad: exposure, the title asks before downloading
        events.clear();
        NativeUnifiedADData gdt = load(NativeUnifiedAD.NativeADUnifiedListener.class,
                l -> new NativeUnifiedAD(activity, "g1", (NativeUnifiedAD.NativeADUnifiedListener) l).loadData(1));
        ((NativeUnifiedADDataImpl) gdt).adPatternType = 2;
        ((NativeUnifiedADDataImpl) gdt).appAd = true;
        view = play(new DrawVideoAdImpl(gdt, info(), 2, slot(2)));
        view.findViewById(R.id.layout_title).performClick();
        // Declining the confirmation gives cancel instead of download.
        press(DialogInterface.BUTTON_NEGATIVE);
        // The action text stays the download label after declining.
        assertEquals(activity.getString(R.string.feed_ad_action_download), ((TextView) view.findViewById(R.id.ad_action)).getText().toString());
        assertEquals("[render, show, title 2, cancel]", events.toString());

        // Kuaishou reward scene: the countdown over the SDK's view
        events.clear();
        KsDrawAd ks = load(KsLoadManager.DrawAdListener.class, l -> KsAdSDK.getLoadManager()
                .loadDrawAd(new KsScene.Builder(3L).adNum(1).build(), (KsLoadManager.DrawAdListener) l));
        // The view here is the SDK's own, so the countdown text is searched for anywhere under it.
        view = play(new DrawVideoAdImpl(ks, info(), 1, slot(1)));
        assertTrue(AdTestSupport.shows(view, "15s"));
        assertEquals("[render, show]", events.toString());

        // tt express and adx: rendered by the SDK
        events.clear();
        TTNativeExpressAd express = load(TTAdNative.NativeExpressAdListener.class, l -> TTAdSdk.getAdManager().createAdNative(activity)
                .loadNativeExpressAd(new AdSlot.Builder().setCodeId("d2").setAdCount(1).build(), (TTAdNative.NativeExpressAdListener) l));
        // For express ads the draw view is the SDK's express view itself.
        assertEquals(express.getExpressAdView(), play(new DrawVideoAdImpl(express, info(), slot(0))));
        LiquidDrawVideoAd adx = load(LiquidDrawVideoAd.DrawVideoAdListener.class, l -> AdTool.getAdTool().getAdxManager()
                .loadDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(7L).build(), (LiquidDrawVideoAd.DrawVideoAdListener) l));
        // The adx draw view is a TextView showing the ad's title.
        assertEquals(adx.getTitle(), ((TextView) play(new DrawVideoAdImpl(adx, info(), slot(0)))).getText().toString());
        // Across both plays only three events arrive: one show between two renders.
        assertEquals("[render, show, render]", events.toString());
    }

    @Test
    public void ttCountdownGoesOnAfterPause() {
        List<Object> kept = new ArrayList<>();
        // The proxy records the video listener DrawVideoAdImpl installs through
        // setVideoAdListener, its last argument, so the test can call it directly.
        TTDrawFeedAd tt = AdTestSupport.keepListener(TTDrawFeedAd.class, loadTt(), "setVideoAdListener", kept);
        TextView time = play(new DrawVideoAdImpl(tt, info(), slot(1))).findViewById(R.id.ad_video_time);
        TTFeedAd.VideoAdListener video = (TTFeedAd.VideoAdListener) kept.get(0);
        video.onVideoAdPaused(tt);
        // While paused, three idle seconds leave the text at 15s.
        idleFor(3);
        assertEquals("15s", time.getText().toString());
        video.onVideoAdContinuePlay(tt);
        idleFor(1);
        // After resuming, the countdown moves again; one idle second gives 13s.
        assertEquals("13s", time.getText().toString());
    }

    @Test
    public void ttDetailAdReleasedAsItsAnimationStartsStaysQuiet() {
        DrawVideoAdImpl ad = new DrawVideoAdImpl(loadTt(), info(), slot(0));
        ad.setInteractionListener(listener);
        View view = ad.getDrawView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Released right after render, with no idle in between, so the queued animation steps
        // never get to run.
        ad.render();
        ad.release();
        // The detail card stays GONE.
        assertEquals(View.GONE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
    }

    @Test
    public void ttDetailAdReleasedBeforeItsActionButtonIsDueStaysQuiet() {
        DrawVideoAdImpl ad = new DrawVideoAdImpl(loadTt(), info(), slot(0));
        View view = play(ad);
        ad.release();
        // Seven seconds would pass the action button's 3 s step, but after release the button
        // stays GONE.
        idleFor(7);
        assertEquals(View.GONE, view.findViewById(R.id.btn_video_ad_action).getVisibility());
    }

    @Test
    public void adxRenderFailureReachesTheListener() throws Exception {
        LiquidDrawVideoAd adx = load(LiquidDrawVideoAd.DrawVideoAdListener.class, l -> AdTool.getAdTool().getAdxManager()
                .loadDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(7L).build(), (LiquidDrawVideoAd.DrawVideoAdListener) l));
        // render is never called in this test, so the render event in the expected list arrives
        // once the listener is set.
        new DrawVideoAdImpl(adx, info(), slot(0)).setInteractionListener(listener);
        // The listener the wrapper installed on the adx ad is private, so it is fetched by
        // reflection and fired with a render failure.
        Field kept = LiquidDrawVideoAd.class.getDeclaredField("interactionListener");
        kept.setAccessible(true);
        ((LiquidDrawVideoAd.InteractionListener) kept.get(adx)).onRenderFail(null, "no video", 40001);
        assertEquals("[render, fail]", events.toString());
    }
}
