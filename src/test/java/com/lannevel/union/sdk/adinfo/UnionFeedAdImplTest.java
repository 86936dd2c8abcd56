/*
 * Robolectric tests that wrap each network's loaded feed ad in UnionFeedAdImpl, attach the built
 * view to the activity's content, render it, and check both the bound views and the callbacks. The
 * interaction listener and the dislike callback append short strings to one shared events list, so
 * each case asserts the exact order of show, click, dislike and watch calls. The long test clears
 * that list between its cases. show() fixes the call order every case uses: take the view, set
 * both callbacks, attach, render, idle. AdTestSupport supplies the activity before each test and
 * the load, idle and view-inspection helpers.
 */
package com.lannevel.union.sdk.adinfo;

import static com.lannevel.union.sdk.adinfo.AdTestSupport.idle;
import static com.lannevel.union.sdk.adinfo.AdTestSupport.load;
import static com.lannevel.union.sdk.adinfo.AdTestSupport.pictured;
import static com.lannevel.union.sdk.adinfo.AdTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdImpl;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.NativeUnifiedADDataImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionFeedAdImplTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback records its kind plus the simple class name of the view it was given, so an
     * assert tells which view a network reported: the layout root, a network container such as
     * NativeAdContainer, or none.
     */
    private final UnionFeedAd.InteractionListener listener = new UnionFeedAd.InteractionListener() {
        public void onAdClicked(View view, int type) { events.add("click " + name(view)); }
        public void onAdShow(View view, int type) { events.add("show " + name(view)); }
        public void onRenderFail(View view, String message, int code) { events.add("fail " + message); }
        public void onWatchVideoClick(View view) { events.add("watch"); }
    };
    /**
     * Only the chosen value is recorded, and a cancel records nothing. An SDK dislike with an
     * empty value therefore shows up as "dislike " with a trailing space.
     */
    private final UnionFeedAd.DislikeCallback dislike = new UnionFeedAd.DislikeCallback() {
        public void onSelected(int position, String value, boolean enforce) { events.add("dislike " + value); }
        public void onCancel() { }
        public void onShow() { events.add("dislike shown"); }
    };

    @Before
    public void setUp() {
        activity = AdTestSupport.start();
    }

    @After
    public void tearDown() {
        AdTestSupport.reset();
    }

    /**
     * A null view becomes "-". This is how the tt cases show up as "show -": their show callback
     * carries no view.
     */
    private static String name(View view) {
        return view == null ? "-" : view.getClass().getSimpleName();
    }

    /** Builds the ad's view, puts it on screen and renders it, as the app does. */
    private View show(UnionFeedAdImpl ad) {
        View view = ad.getFeedAdView();
        // Both callbacks are set before the view is attached and rendered, because the show can be
        // reported while rendering. Set later, that first event would never reach events.
        ad.setInteractionListener(listener);
        ad.setDislikeCallback(dislike);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        ad.render();
        // Idling after render lets work queued during rendering run before the caller asserts on
        // views or events.
        idle();
        return view;
    }

    /**
     * Slot 9, unit "u". The format goes into template: here 104 gives the layout with the lottery
     * view, 101 the video layout with compliance rows, and 0 the default layout.
     */
    private static AdInfo2 info(int format) {
        AdInfo2 info = new AdInfo2(9L, "u");
        // 360 is read back as the feed view's layout width in the adx case.
        info.expressViewWidth = 360;
        info.template = format;
        return info;
    }

    /**
     * The cast fails if the id is not a TextView, and the call fails if the view lacks that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A fresh TTAdNative from the test SDK's manager for each tt load.
     */
    private TTAdNative tt() {
        return TTAdSdk.getAdManager().createAdNative(activity);
    }

    @Test
    public void feedAdsAreBoundAndReportShowsAndClicksForEachNetwork() throws Exception {
        // adx, template d: picture, texts and lottery in the layout sized from the slot, show once on screen, click
        LiquidFeedAd adx = load(LiquidFeedAd.FeedAdListener.class, l -> AdTool.getAdTool().getAdxManager()
                .loadFeedAd(new LiquidAdSlot.Builder().setSlotId(9L).build(), (LiquidFeedAd.FeedAdListener) l));
        // Template 104 selects the adx layout that holds the lottery view, asserted just below.
        View view = show(new UnionFeedAdImpl(adx, info(104)));
        // The root's width comes from expressViewWidth (360), not from a layout default.
        assertEquals(360, view.getLayoutParams().width);
        assertNotNull(view.findViewById(R.id.lottery));
        assertTrue(pictured(view.findViewById(R.id.ad_image)));
        assertEquals(adx.getDescreption(), text(view, R.id.ad_title));
        assertEquals(adx.getTitle(), text(view, R.id.ad_desc));
        assertEquals(activity.getString(R.string.feed_ad_action_landing), text(view, R.id.ad_action));
        view.performClick();
        // One show before the click proves the show fires once, on render, and is not repeated by
        // the click.
        assertEquals("[show LinearLayout, click LinearLayout]", events.toString());

        // tt, three pictures and the logo: the SDK's show, a tap on the body clicks
        events.clear();
        // imageMode 4 makes the tt ad a three-picture ad, so ad_image3 must hold a picture.
        TTFeedAd group = load(TTAdNative.FeedAdListener.class, l -> tt().loadFeedAd(
                new AdSlot.Builder().setCodeId("t1").setAdCount(1).build(), (TTAdNative.FeedAdListener) l));
        ((TTAdImpl) group).imageMode = 4;
        // The three-argument constructor with a null third argument, the same form used for the tt
        // video case.
        view = show(new UnionFeedAdImpl(group, info(0), null));
        assertTrue(pictured(view.findViewById(R.id.ad_image3)));
        assertNotNull(((ImageView) view.findViewById(R.id.ad_logo)).getDrawable());
        assertEquals(group.getDescription(), text(view, R.id.ad_title));
        view.performClick();
        // The SDK reports the show without a view ("-"), while a tap on the body is reported with
        // the root view.
        assertEquals("[show -, click " + name(view) + "]", events.toString());

        // tt video of an app: compliance rows, dislike through feedback, watch-video button
        events.clear();
        // imageMode 15 makes the ad a video, and interactionType 4 makes it an app ad, hence the
        // "Download" action text and the compliance rows.
        TTFeedAd video = load(TTAdNative.FeedAdListener.class, l -> tt().loadFeedAd(
                new AdSlot.Builder().setCodeId("t2").setAdCount(1).build(), (TTAdNative.FeedAdListener) l));
        ((TTAdImpl) video).imageMode = 15;
        ((TTAdImpl) video).interactionType = 4;
        view = show(new UnionFeedAdImpl(video, info(101), null));
        // The SDK's own video view is placed as the first child of the ad_video holder.
        assertEquals(video.getAdView(), ((ViewGroup) view.findViewById(R.id.ad_video)).getChildAt(0));
        assertEquals(video.getTitle(), text(view, R.id.ad_title));
        // The developer row is the compliance developer name behind a fixed label.
        assertEquals("开发者: " + video.getComplianceInfo().getDeveloperName(), text(view, R.id.ad_developer));
        assertEquals("Download", text(view, R.id.ad_action));
        view.findViewById(R.id.ad_feedback).performClick();
        view.findViewById(R.id.ad_watch_video).performClick();
        // A tap on the feedback view opens the dislike (onShow), selects "Not interested", and the
        // watch-video button fires onWatchVideoClick, in that order.
        assertEquals("[show -, dislike shown, dislike Not interested, watch]", events.toString());

        // gdt three pictures: bound to the GDT container, exposure reported
        events.clear();
        // adPatternType 3 makes the GDT ad a three-picture ad.
        NativeUnifiedADData gdt = loadGdt();
        ((NativeUnifiedADDataImpl) gdt).adPatternType = 3;
        UnionFeedAdImpl gdtAd = new UnionFeedAdImpl(gdt, null);
        // The ad info is passed through setAdInfo after construction, not through the constructor.
        gdtAd.setAdInfo(info(0));
        view = show(gdtAd);
        assertEquals(gdt.getTitle(), text(view, R.id.ad_title));
        assertTrue(pictured(view.findViewById(R.id.ad_image3)));
        view.findViewById(R.id.ad_action).performClick();
        // GDT reports show and click with its NativeAdContainer, which wraps the layout, even
        // though the tap is on the action button.
        assertEquals("[show NativeAdContainer, click NativeAdContainer]", events.toString());

        // Baidu self-rendered: impression to the SDK, a click goes to the SDK and the listener
        events.clear();
        NativeResponse ssp = loadBaidu();
        // For Baidu's self-rendered ad the layout gets the title, the main picture and a visible
        // logo.
        view = show(new UnionFeedAdImpl(ssp, info(0), false, null));
        assertEquals(ssp.getTitle(), text(view, R.id.ad_title));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_logo).getVisibility());
        assertTrue(pictured(view.findViewById(R.id.ad_image)));
        assertTrue(pictured(view.findViewById(R.id.ad_logo)));
        view.performClick();
        // There is no show event: the impression goes to the SDK, and only the click reaches the
        // listener.
        assertEquals("[click LinearLayout]", events.toString());

        // Kuaishou and tt express: the SDK's own view, with the ad's title, reports the show
        events.clear();
        KsFeedAd ks = load(KsLoadManager.FeedAdListener.class, l -> KsAdSDK.getLoadManager().loadConfigFeedAd(
                new KsScene.Builder(5L).adNum(1).build(), (KsLoadManager.FeedAdListener) l));
        view = show(new UnionFeedAdImpl(ks, info(0), false, null));
        // For Kuaishou the returned view is the SDK's feed view itself, not a layout of this SDK.
        assertEquals(ks.getFeedView(activity), view);
        // shows() checks that the text appears in the view; here it is the ad description from the
        // test SDK's ad info.
        assertTrue(shows(view, ((KsAdImpl) ks).mAdInfo.adBaseInfo.adDescription));
        TTNativeExpressAd express = load(TTAdNative.NativeExpressAdListener.class, l -> tt().loadNativeExpressAd(
                new AdSlot.Builder().setCodeId("t3").setAdCount(1).build(), (TTAdNative.NativeExpressAdListener) l));
        view = show(new UnionFeedAdImpl(express, info(0), false, null));
        assertEquals(express.getExpressAdView(), view);
        assertTrue(shows(view, ((TTAdImpl) express).title));
        // events is not cleared between the Kuaishou and express cases, so two shows are expected,
        // one per ad, each with the SDK's FrameLayout.
        assertEquals("[show FrameLayout, show FrameLayout]", events.toString());
    }

    /**
     * Requests one GDT ad for unit "g1" and returns the first loaded data.
     */
    private NativeUnifiedADData loadGdt() {
        return load(NativeUnifiedAD.NativeADUnifiedListener.class,
                l -> new NativeUnifiedAD(activity, "g1", (NativeUnifiedAD.NativeADUnifiedListener) l).loadData(1));
    }

    /**
     * Loads one Baidu feed response for unit "b1".
     */
    private NativeResponse loadBaidu() {
        return load(BaiduNativeManager.FeedAdListener.class,
                l -> new BaiduNativeManager(activity, "b1").loadFeedAd((BaiduNativeManager.FeedAdListener) l));
    }

    @Test
    public void gdtVideoWithoutAdInfoIsBuiltAndTogglesMute() {
        NativeUnifiedADData gdt = loadGdt();
        ((NativeUnifiedADDataImpl) gdt).adPatternType = 2;
        // No ad info at all, neither in the constructor nor through setAdInfo; the view must still
        // be built and the show still reported.
        View view = show(new UnionFeedAdImpl(gdt, null));
        assertNotNull(view.findViewById(R.id.ad_video));
        ImageView audio = view.findViewById(R.id.ad_audio);
        assertEquals("静音", audio.getContentDescription());
        audio.performClick();
        // Each tap on ad_audio flips its content description between the two labels, so the
        // description tracks the mute state.
        assertEquals("取消静音", audio.getContentDescription());
        assertTrue(events.contains("show NativeAdContainer"));
    }

    @Test
    public void baiduSdkViewOfSlotTypeZeroForwardsDislike() throws Exception {
        NativeResponse ssp = loadBaidu();
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotType(0);
        // Slot type 0 makes the Baidu ad render through the SDK's own FeedNativeView instead of
        // the union layout.
        assertTrue(show(new UnionFeedAdImpl(ssp, info(0), false, slot)) instanceof FeedNativeView);
        // The dislike listener the ad installed on the response is private in XAdNativeResponse,
        // so it is read by reflection and fired as the SDK would fire it.
        Field field = XAdNativeResponse.class.getDeclaredField("dislikeListener");
        field.setAccessible(true);
        ((NativeResponse.AdDislikeListener) field.get(ssp)).onDislikeClick();
        assertEquals("[dislike ]", events.toString());
    }

    @Test
    public void extraClickViewsClickTheAd() {
        UnionFeedAdImpl ad = new UnionFeedAdImpl(loadGdt(), null);
        ad.setAdInfo(info(0));
        // The extra view sits in the activity's content, outside the ad view, so only its
        // registration through setClickViews can link it to the ad.
        TextView extra = new TextView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(extra);
        // A mutable list is passed, not the fixed-size singleton list.
        ad.setClickViews(new ArrayList<>(Collections.singletonList(extra)));
        show(ad);
        extra.performClick();
        // A tap on the extra view is reported like a tap on the ad itself, with the GDT container
        // as the view.
        assertTrue(events.contains("click NativeAdContainer"));
    }
}
