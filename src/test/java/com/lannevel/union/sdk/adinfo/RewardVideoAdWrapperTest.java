/*
 * Checks the reward-video path from each network's adapter to the app's
 * UnionRewardAdInteractionListener, including the reports, the reward counter and the validity
 * rules. setUp turns on every network's static clickOnShow switch before init; tearDown turns them
 * off and clears the AdPool and LiquidExchange flags these tests set. load sends a slot through
 * one adapter and idles the main looper so onLoad has run. Reports are read back from ShadowLog
 * under the ReportHandler tag, keeping the first word of each message. Rewards are counted under
 * reward_ad_count in the union_sdk preferences.
 */
package com.lannevel.union.sdk.adinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.RewardedVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.exchange.LiquidExchange;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.OpSlotLoader;
import com.lannevel.union.sdk.adapter.SmbAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.bidding2.AdPool;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAds;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdWrapperTest {
    /**
     * Listener events in order; "reward" is followed by the reward index, so index 1 and index 2
     * can be told apart.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    private final UnionRewardVideoAd.UnionRewardAdInteractionListener listener = new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
        public void onAdShow() { heard.add("show"); }
        public void onAdVideoBarClick() { heard.add("click"); }
        public void onAdClose() { heard.add("close"); }
        public void onVideoComplete() { heard.add("complete"); }
        public void onVideoError() { heard.add("error"); }
        public void onSkippedVideo() { heard.add("skip"); }
        public void onRewardVerify(boolean valid, int index, int amount, String name) { heard.add("reward" + index); }
    };

    @Before
    public void setUp() {
        switches(true);
        AdUnionTool.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * These switches and pools are static, so state left by one test would change the next test's
     * results.
     */
    @After
    public void tearDown() {
        switches(false);
        AdPool.secondIndexEnabled = false;
        AdPool.rewardGranted = false;
        AdPool.recentRequestIds.clear();
        LiquidExchange.noFill = false;
    }

    private static void switches(boolean click) {
        TTAdSdk.clickOnShow = click;
        KsAdSDK.clickOnShow = click;
        GDTAdSdk.clickOnShow = click;
        BDAdConfig.clickOnShow = click;
        com.heytap.msp.mobad.api.ad.RewardVideoAd.clickOnShow = click;
        WindAds.clickOnShow = click;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the first space-separated word of each log message is kept, for example ad_show.
     */
    private static List<String> reports() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportHandler")) {
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }

    /**
     * Defaults to 0 when no reward has been counted yet.
     */
    private static int rewardCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("union_sdk", Context.MODE_PRIVATE).getInt("reward_ad_count", 0);
    }

    /** Loads a reward video of one network through its adapter, as a waterfall entry would. */
    private static UnionRewardVideoAd load(String network, String unitId) {
        // The anonymous listener can only hand its ad out through an array element.
        final UnionRewardVideoAd[] loaded = new UnionRewardVideoAd[1];
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1001).build();
        slot.setUnitId(unitId);
        // The cpm set here is what getCpm later returns, "25".
        slot.setCpm("25");
        AdLoadState state = AdLoadState.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(UnionRewardVideoAd ad) { loaded[0] = ad; }
        }, null, null, null);
        // The network name picks the adapter: "ssp" goes to DownloadMonitor, "op" to OpSlotLoader,
        // and any other name, "smb" in practice, to SmbAdapter.
        switch (network) {
            case "tt": TtAdapter.loadRewardVideo(slot, state); break;
            case "ks": KsAdapter.loadRewardVideo(slot, state); break;
            case "gdt": GdtAdapter.loadRewardVideo(slot, state); break;
            case "ssp": DownloadMonitor.loadRewardVideo(slot, state); break;
            case "op": OpSlotLoader.loadRewardVideo(slot, state); break;
            default: SmbAdapter.loadRewardVideo(slot, state); break;
        }
        idle();
        // Null if onLoad never ran, which makes the callers' first method call throw.
        return loaded[0];
    }

    @Test
    public void eachNetworksRewardVideoPlaysToTheAppsListener() {
        // The waterfall preloaded after each close starts with an ADX entry, whose load also counts.
        LiquidExchange.noFill = true;
        for (String network : Arrays.asList("tt", "ks", "gdt", "ssp", "op", "smb")) {
            heard.clear();
            // Read before each ad, so the check below expects exactly one more per shown ad.
            int count = rewardCount();
            UnionRewardVideoAd ad = load(network, "6000000001");
            assertEquals(network, ad.source());
            assertTrue(ad.isValid());
            ad.setUnionRewardAdInteractionListener(listener);
            ad.showRewardVideoAd(activity);
            idle();
            // The network name is the assert message, so a failure names the network.
            assertEquals(network, Arrays.asList("show", "click", "complete", "reward1", "close"), heard);
            assertEquals(count + 1, rewardCount());
        }
        // Checked once over the reports of all six networks.
        assertTrue(reports().containsAll(Arrays.asList("ad_show", "ad_click", "ad_video_complete", "ad_reward", "ad_close")));
        assertTrue(AdPool.rewardGranted);
    }

    @Test
    public void liquidRewardVideoPlaysInItsPlayer() throws Exception {
        final LiquidRewardVideoAd[] answer = new LiquidRewardVideoAd[1];
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(1001).build(), new LiquidRewardVideoAd.RewardVideoAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(LiquidRewardVideoAd ad) { answer[0] = ad; }
        }, false);
        idle();
        // For the adx wrapper, getCpm returns rpm ("30"); isForce keeps the player from closing
        // before the video ends.
        AdInfo2 info = new AdInfo2(1001, "");
        info.source = "adx";
        info.rpm = "30";
        info.isForce = true;
        RewardVideoAdWrapper ad = new RewardVideoAdWrapper(answer[0], info);
        assertEquals("30", ad.getCpm());
        assertEquals(answer[0].getId(), ad.getId());
        ad.setUnionRewardAdInteractionListener(listener);
        ad.showRewardVideoAd(activity);
        idle();
        Dialog player = ShadowDialog.getLatestDialog();
        // The player's first content child holds the buttons: child 0 gives the click, child 1
        // tries to close.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(1).performClick();
        assertTrue("a forced ad can't be closed before its end", player.isShowing());
        // Moving the system clock 15 s lets the video end, after which complete and reward are
        // heard and the close button works.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        idle();
        buttons.getChildAt(1).performClick();
        assertEquals(Arrays.asList("show", "click", "complete", "reward1", "close"), heard);

        LiquidExchange.noFill = true;
        final int[] error = new int[1];
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(1001).build(), new LiquidRewardVideoAd.RewardVideoAdListener() {
            public void onError(int code, String message) { error[0] = code; }
            public void onLoad(LiquidRewardVideoAd ad) { }
        }, false);
        idle();
        // With noFill on, the load ends in onError with code 20001 and no ad.
        assertEquals(20001, error[0]);
    }

    @Test
    public void ttAdShowsOnceAndKeepsItsRequestId() {
        // With the second index on, the reward comes with index 2 and getAdIndex returns 2.
        AdPool.secondIndexEnabled = true;
        UnionRewardVideoAd ad = load("tt", "950000001");
        ad.setUnionRewardAdInteractionListener(listener);
        ad.showRewardVideoAd(activity);
        idle();
        assertTrue(heard.contains("reward2"));
        assertEquals(2, ad.getAdIndex());
        // The shown ad's request id is kept in AdPool.recentRequestIds.
        assertTrue(AdPool.recentRequestIds.contains(ad.getAdInfo().requestId));
        heard.clear();
        // Cleared so reports below hold only the second show.
        ShadowLog.clear();
        ad.showRewardVideoAd(activity);
        idle();
        assertTrue(heard.isEmpty());
        // A second show reaches the app's listener with nothing and reports ad_show_fail once.
        assertEquals(Arrays.asList("ad_show_fail"), reports());
    }

    @Test
    public void noahAdShowsOnlyWhileValid() {
        // state[0] is what the noah ad's isValid returns; state[1] records whether its show was
        // called.
        final boolean[] state = {true, false};
        RewardVideoAdWrapper ad = new RewardVideoAdWrapper("noah");
        ad.noahAd = new RewardedVideoAd() {
            public String getSessionId() { return "s1"; }
            public DownloadApkInfo getDownloadApkInfo() { return null; }
            public boolean isValid() { return state[0]; }
            public void show() { state[1] = true; }
        };
        ad.showRewardVideoAd(activity);
        idle();
        assertTrue(state[1]);
        state[0] = false;
        state[1] = false;
        // With the ad invalid, show is never called on it, the wrapper is invalid too and
        // ad_show_fail is reported.
        ad.showRewardVideoAd(activity);
        idle();
        assertFalse(state[1]);
        assertFalse(ad.isValid());
        assertTrue(reports().contains("ad_show_fail"));
    }

    @Test
    public void validityFollowsTheAdsWindowAndItsNetwork() throws Exception {
        UnionRewardVideoAd gdt = load("gdt", "8000000001");
        assertEquals("25", gdt.getCpm());
        assertEquals("0", gdt.getCacheTime());
        // The sleep guarantees at least 5 ms since the load: validTime 60000 keeps the ad valid,
        // while 2 makes it invalid.
        Thread.sleep(5);
        gdt.getAdInfo().validTime = 60000;
        assertTrue(gdt.isValid());
        gdt.getAdInfo().validTime = 2;
        assertFalse(gdt.isValid());

        UnionRewardVideoAd smb = load("smb", "s1");
        smb.setUnionRewardAdInteractionListener(listener);
        assertTrue(smb.isValid());
        smb.showRewardVideoAd(activity);
        idle();
        // Showing the smb ad once makes it invalid, so the second show is not heard and "show"
        // appears only once.
        assertFalse("a shown ad is no longer ready", smb.isValid());
        smb.showRewardVideoAd(activity);
        idle();
        assertEquals(1, java.util.Collections.frequency(heard, "show"));
        assertFalse(smb.isClose());
        // isClose turns true only after closeFlag is set to "1".
        smb.getAdInfo().closeFlag = "1";
        assertTrue(smb.isClose());
    }

    @Test
    public void retryTaskInfoBecomesJson() throws Exception {
        com.lannevel.union.sdk.UnionRetryTaskInfo task = new com.lannevel.union.sdk.UnionRetryTaskInfo();
        task.setLlsid("42");
        task.setImageUrlArray(Arrays.asList("a", "b"));
        task.setPlatform("kuaishou");
        // Only the fields that were set appear in the JSON; videoUrl was never set and is absent.
        JSONObject json = new JSONObject(RewardVideoAdWrapper.toTaskInfoJson(task));
        assertEquals("42", json.getString("llsid"));
        assertEquals(2, json.getJSONArray("imageUrlArray").length());
        assertFalse(json.has("videoUrl"));
        // A null task gives an empty string, not JSON.
        assertEquals("", RewardVideoAdWrapper.toTaskInfoJson(null));
    }
}
