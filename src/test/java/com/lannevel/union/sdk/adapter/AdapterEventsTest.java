/*
 * Loads ads of each network through the adapters' static load methods, shows them in a Robolectric
 * activity, and checks two things: the events that reach the app's listeners and the lines
 * ReportHandler logs. setUp starts a fresh SDK and sets clickOnShow on each network SDK; in the
 * event orders below, a click follows each show. tearDown clears the flag again. Loads answer
 * through the main looper, so tests idle it before using the ads collected in ads. Each listener
 * appends its event to events for one ordered comparison.
 */
package com.lannevel.union.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.bridge.TtDownloadCallback;
import com.lannevel.union.sdk.ui.InstallPromptManager;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The networks' ads loaded through the adapters as the loaders call them, shown and followed. */
@RunWith(RobolectricTestRunner.class)
public class AdapterEventsTest {
    private Application app;
    private Activity activity;
    /**
     * Ads handed back by the load listeners, in the order the loads answered.
     */
    private final List<Object> ads = new ArrayList<>();
    /**
     * Event strings from the interaction listeners, compared as one list at the end of a test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = UnionTests.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The chained assignment sets the static flag on all five network SDK classes; tearDown
        // resets it so it does not carry into other test classes.
        TTAdSdk.clickOnShow = GDTAdSdk.clickOnShow = KsAdSDK.clickOnShow = BDAdConfig.clickOnShow = WindAds.clickOnShow = true;
    }

    @After
    public void tearDown() {
        TTAdSdk.clickOnShow = GDTAdSdk.clickOnShow = KsAdSDK.clickOnShow = BDAdConfig.clickOnShow = WindAds.clickOnShow = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UnionAdSlot slot(String unitId) {
        // Every ad uses slot id 5. Only the unit id differs, and it appears as unitId= in the
        // report lines, which tells the ads apart.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(5L).build();
        slot.setUnitId(unitId);
        return slot;
    }

    /** Takes the one loaded ad, after the network answered. */
    @SuppressWarnings("unchecked")
    private <T> T loaded() {
        // Idles first, so the network's answer has reached the listener. If no ad arrived,
        // remove(0) throws IndexOutOfBoundsException.
        idle();
        return (T) ads.remove(0);
    }

    private View onScreen(View view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Idles after attaching, so callbacks triggered by the attachment run before the caller
        // continues.
        idle();
        return view;
    }

    /**
     * Only loads are collected. Errors and timeouts are ignored, so a failed load shows up as
     * missing events in the expected list.
     */
    private final UnionSplashAd.UnionSplashAdListener splashes = new UnionSplashAd.UnionSplashAdListener() {
        public void onError(int code, String message) { }
        public boolean isSupportZoomOut() { return false; }
        public void onLoad(UnionSplashAd ad) { ads.add(ad); }
        public void onTimeout() { }
        public void onZoomOut() { }
    };

    private final UnionFeedAd.UnionFeedAdListener feeds = new UnionFeedAd.UnionFeedAdListener() {
        public void onError(int code, String message) { }
        public void onLoad(List<UnionFeedAd> list) { ads.add(list.get(0)); }
    };

    private final UnionFeedAd.InteractionListener feedEvents = new UnionFeedAd.InteractionListener() {
        // Records the view's simple class name, or "-" when the event carries no view, as happens
        // for the second feed in the test below.
        public void onAdClicked(View view, int type) { events.add("click " + (view == null ? "-" : view.getClass().getSimpleName())); }
        public void onAdShow(View view, int type) { events.add("show " + (view == null ? "-" : view.getClass().getSimpleName())); }
        public void onRenderFail(View view, String message, int code) { events.add("fail"); }
        public void onWatchVideoClick(View view) { }
    };

    @Test
    public void gdtBaiduAndSigmobSplashesTellTheAppTheirShowClickAndEnd() {
        // All three splashes load before a single idle. ads then holds them in the order g-s, b-s,
        // w-s, which the expected events follow.
        GdtAdapter.loadSplash(slot("g-s"), splashes, null, "gdt", 3000, false);
        DownloadMonitor.loadSplash(slot("b-s"), splashes, null, "ssp", 3000, false);
        SmbAdapter.loadSplash(slot("w-s"), splashes, null, "smb", 3000, false);
        idle();
        for (Object ad : ads) {
            ((UnionSplashAd) ad).setInteractionListener(new UnionSplashAd.InteractionListener() {
                public void onAdShow(View view) { events.add(((UnionSplashAd) ad).getId() + " show"); }
                public void onAdSkip() { events.add("skip"); }
                public void onAdClick(View view) { events.add("click"); }
                public void onAdTimeOver() { events.add("time over"); }
            });
            ((UnionSplashAd) ad).render(new FrameLayout(activity));
            idle();
        }
        assertEquals("[g-s show, click, time over, b-s show, click, time over, w-s show, click, time over]", events.toString());
        // The GDT splash's show is also logged by ReportHandler with its unit id.
        assertTrue(UnionTests.reports().contains("unitId=g-s"));
    }

    @Test
    public void gdtExpressAndBaiduSelfRenderedFeedsTellTheAppAndTheGdtBannerIsReported() {
        // An express feed and a self-rendered feed load together; each view is put on screen
        // before render.
        GdtAdapter.loadForOtherSlotType(slot("g-e"), feeds, null, "", false);
        DownloadMonitor.load(slot("b-f"), feeds, null, "", false);
        idle();
        for (Object ad : ads) {
            UnionFeedAd feedAd = (UnionFeedAd) ad;
            View view = feedAd.getFeedAdView();
            feedAd.setInteractionListener(feedEvents);
            onScreen(view);
            feedAd.render();
            idle();
        }
        // The first ad's events name its NativeExpressADView; the second ad's events carry no
        // view.
        assertEquals("[show NativeExpressADView, click NativeExpressADView, show -, click -]", events.toString());
        ads.clear();

        // The banner is only put on screen, never rendered by the test. The report must still list
        // ad_show and then ad_click for g-b.
        GdtAdapter.loadBannerAd(slot("g-b"), new UnionBannerAd.UnionBannerAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(UnionBannerAd ad) { ads.add(ad); }
        }, null, "", false);
        onScreen(this.<UnionBannerAd>loaded().getBannerView());
        // (?s) lets .* run across lines, while [^\n]* keeps each event and its unitId on the same
        // report line. The pattern order requires the show before the click.
        assertTrue(UnionTests.reports().matches("(?s).*ad_show [^\\n]*unitId=g-b.*ad_click [^\\n]*unitId=g-b.*"));
    }

    @Test
    public void networkFeedAdsTakeTheRequestedTemplateAndSize() {
        UnionAdSlot slot = slot("f");
        // Template 104 with a 300 by 120 express size; each loaded feed view must carry exactly
        // that width and height in its layout params.
        slot.setTemplate(104);
        slot.setExpressViewWidth(300);
        slot.setExpressViewHeight(120);
        slot.setSlotType(1);
        // One slot is shared by the three loads in this order, so ads 0 and 1 below are the tt and
        // GDT feeds, both checked for the lottery view.
        TtAdapter.load(slot, feeds, null, "", false);
        GdtAdapter.load(slot, feeds, null, "", false);
        DownloadMonitor.load(slot, feeds, null, "", false);
        idle();
        for (Object ad : ads) {
            View view = ((UnionFeedAd) ad).getFeedAdView();
            assertEquals(300, view.getLayoutParams().width);
            assertEquals(120, view.getLayoutParams().height);
        }
        // Template d adds the lottery; Baidu's layouts have no template d.
        assertNotNull(((UnionFeedAd) ads.get(0)).getFeedAdView().findViewById(R.id.lottery));
        assertNotNull(((UnionFeedAd) ads.get(1)).getFeedAdView().findViewById(R.id.lottery));
    }

    @Test
    public void fullScreenVideosOfEachNetworkShowThroughTheWrapper() {
        // One AdLoadState serves all four loads, so its listener collects every full-screen video
        // into ads.
        AdLoadState state = AdLoadState.create(false, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(UnionFullScreenVideoAd ad) { ads.add(ad); }
        }, null, null);
        TtAdapter.loadFullScreenVideoAd(slot("t-fs"), state);
        // The Kuaishou ad's unit id is 42, and its events appear under that id.
        KsAdapter.loadFullScreenVideoAd(slot("42"), state);
        GdtAdapter.loadFullScreenVideoAd(slot("g-fs"), state);
        DownloadMonitor.loadFullScreenVideoAd(slot("b-fs"), state);
        idle();
        for (Object ad : ads) {
            final RewardVideoAdWrapper video = (RewardVideoAdWrapper) ad;
            video.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                public void onAdShow() { events.add(video.getId() + " show"); }
                public void onAdVideoBarClick() { events.add("click"); }
                public void onAdClose() { events.add("close"); }
                public void onVideoComplete() { events.add("complete"); }
                public void onVideoError() { }
                public void onSkippedVideo() { }
                public void onRewardVerify(boolean verify, int index, int amount, String name) { }
            });
            // The first three ads each report show, click, complete and close. b-fs reports no
            // complete, as the expected list fixes.
            video.showRewardVideoAd(activity);
            idle();
        }
        assertEquals("[t-fs show, click, complete, close, 42 show, click, complete, close, g-fs show, click, complete, close, "
                + "b-fs show, click, close]", events.toString());
        // No show may have been logged as ad_show_fail.
        assertTrue(!UnionTests.reports().contains("ad_show_fail"));
    }

    @Test
    public void interactionAdsShowOverTheActivityAndReportTheirEvents() {
        UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(UnionInteractionAd ad) { ads.add(ad); }
        };
        TtAdapter.load(slot("t-i"), listener, null, "", false);
        // loaded idles and takes the tt interaction ad, and show puts a dialog over the activity.
        this.<UnionInteractionAd>loaded().show(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is dismissed, and the report must then list ad_close for t-i after its show
        // and click.
        dialog.dismiss();
        idle();
        assertTrue(UnionTests.reports().matches("(?s).*ad_show [^\\n]*unitId=t-i.*"
                + "ad_click [^\\n]*unitId=t-i.*ad_close [^\\n]*unitId=t-i.*"));

        // The GDT interaction ad is not dismissed by the test, yet its close is reported after the
        // idle alone.
        GdtAdapter.load(slot("g-i"), listener, null, "", false);
        this.<UnionInteractionAd>loaded().show(activity);
        idle();
        assertTrue(UnionTests.reports().matches("(?s).*ad_show [^\\n]*unitId=g-i.*ad_click [^\\n]*unitId=g-i.*ad_close [^\\n]*unitId=g-i.*"));
    }

    @Test
    public void ttDrawAdCountsDownItsOwnVideo() {
        UnionAdSlot slot = slot("t-d");
        slot.setScene(1);
        TtAdapter.loadDrawVideoAd(slot, null, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(List<UnionDrawVideoAd> list) { ads.add(list.get(0)); }
        }, "", false);
        UnionDrawVideoAd ad = loaded();
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onRenderSuccess(View view, float width, float height) { }
            public void onRenderFail(View view, String message, int code) { }
            public void onAdShow(View view, int type) { }
            public void onAdClick(View view, int type) { }
        });
        View view = onScreen(ad.getDrawView());
        ad.render();
        idle();
        // After render, the tt draw ad has written its video length, 15s here, into the
        // ad_video_time text view.
        assertEquals("15s", ((TextView) view.findViewById(R.id.ad_video_time)).getText().toString());
    }

    @Test
    public void trackingPointsReachTheReports() {
        TtAdapter.load(slot("t-r"), feeds, null, "", false);
        UnionFeedAd ad = loaded();
        onScreen(ad.getFeedAdView());
        ad.render();
        // App name and download source for the prompt. The report must list prompt_show naming
        // com.x after the feed's ad_render line.
        Map<String, String> info = new HashMap<>();
        info.put("app_name", "Foo");
        info.put("download_source", "tt");
        InstallPromptManager.getInstance().showPrompt("com.x", info);
        idle();
        assertTrue(UnionTests.reports().matches("(?s).*ad_render [^\\n]*unitId=t-r.*prompt_show [^\\n]*com\\.x.*"));
    }

    @Test
    public void installsStartTheInstallerForTheDownloadedFile() {
        Map<String, Object> download = new HashMap<>();
        download.put("package_name", "com.t");
        download.put("file_path", new File(app.getFilesDir(), "t.apk").getPath());
        // Event 101 with a package name and a file path records where com.t was downloaded;
        // installApp below finds the file by that package.
        new TtDownloadCallback(app).onAdEvent(101, download);

        DownloadUtils.installApp(app, "com.t");
        // The installer must be started with a VIEW intent of the APK type whose data is a content
        // URI for the downloaded file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI names the file provider's authority, then the files root, then the file name
        // t.apk.
        assertEquals("content://com.velronex.puzz.fileprovider/files/t.apk", install.getData().toString());

        // The install prompt's tap
        InstallPromptManager.getInstance().showPrompt("com.t", DownloadUtils.getUninstallInfo("com.t"));
        idle();
        // Tapping the prompt's button must start an install of the same URI again.
        activity.getWindow().getDecorView().findViewById(R.id.union_uninstall_button).performClick();
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
