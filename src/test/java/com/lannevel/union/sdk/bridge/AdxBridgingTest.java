/*
 * Drives AdxSlotLoader's draw, feed and reward loads against LiquidExchange and records each
 * listener callback as a string in heard. The test sets LiquidExchange's static payload and backup
 * fields to shape what the exchange answers. The main looper is idled after each batch so queued
 * callbacks run before the whole list is compared. Because those exchange fields are static, they
 * are reset after every test so later tests start from an empty payload and backup list.
 */
package com.lannevel.union.sdk.bridge;

import static com.lannevel.union.sdk.loader.VideoLoadersTest.INLINE;
import static com.lannevel.union.sdk.loader.VideoLoadersTest.idle;
import static com.lannevel.union.sdk.loader.VideoLoadersTest.slot;
import static com.lannevel.union.sdk.loader.VideoLoadersTest.so;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lannevel.adx.exchange.LiquidExchange;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.loader.AdLoader;
import com.lannevel.union.sdk.loader.RewardVideoWaterfall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

/** ADX answers through the bridge: union ads, placeholders that switch the loader, backup lists. */
@RunWith(RobolectricTestRunner.class)
public class AdxBridgingTest {
    /**
     * Callback log kept in arrival order; the assertions compare the whole list, so order and
     * repeated entries both matter.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // The union SDK must be initialised with the Robolectric application before any loader in
        // the test runs.
        AdUnionTool.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // payload and backup are static on LiquidExchange, so a value left here would change what
        // the next test's loads receive.
        LiquidExchange.payload = "";
        LiquidExchange.backup.clear();
    }

    /**
     * Errors log as "error <code>" and loads as "<source> <unitId>", so "gdt g6" means an ad from
     * gdt with unit g6.
     */
    private UnionRewardVideoAd.UnionRewardVideoAdListener reward() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) { heard.add("error " + code); }
            public void onLoad(UnionRewardVideoAd ad) { heard.add(ad.getAdInfo().source + " " + ad.getAdInfo().unitId); }
        };
    }

    @Test
    public void adxAnswersBecomeUnionAdsOrSwitchTheLoader() {
        UnionAdSlot slot = slot(5);
        // With a count of two, draw and feed each call onLoad twice with one ad apiece, which
        // gives "draw 1" and "feed 1" twice in the expected list.
        slot.setAdCount(2);
        AdxSlotLoader.loadDrawVideoAd2(slot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int code, String message) { heard.add("error " + code); }
            public void onLoad(List<UnionDrawVideoAd> ads) { heard.add("draw " + ads.size()); }
        }, null);
        AdxSlotLoader.loadFeedAd2(slot, new UnionFeedAd.UnionFeedAdListener() {
            public void onError(int code, String message) { heard.add("error " + code); }
            public void onLoad(List<UnionFeedAd> ads) { heard.add("feed " + ads.size()); }
        }, null);
        AdxSlotLoader.loadRewardVideoAd2(slot, "adx", reward(), null, false);
        idle();
        assertEquals(Arrays.asList("draw 1", "draw 1", "feed 1", "feed 1", "adx "), heard);
        // The one reward load raises the reward_ad_count in the union_sdk preferences from its
        // default of 0 to 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("union_sdk", Context.MODE_PRIVATE)
                .getInt("reward_ad_count", 0));

        // A placeholder naming gdt makes the waterfall load its next entry; without a loader it is an error.
        heard.clear();
        LiquidExchange.payload = "gdt";
        // A barrier of one party and the INLINE executor keep the waterfall's pool work on this
        // thread, so idle() below delivers its callbacks.
        new RewardVideoWaterfall(slot(6), AdLoadState.create(false, reward(), null, null, null), new ArrayList<>(Arrays.asList(
                so("adx", "lq", "rw", "30"), so("gdt", "g6", "rw", "20"))), new CyclicBarrier(1), INLINE).startWaterfall("adx");
        // Its "error -1" is heard before "gdt g6", even though the waterfall above was started
        // first.
        AdxSlotLoader.loadRewardVideoAd2(slot(6), "adx", reward(), null, false);
        idle();
        assertEquals(Arrays.asList("error -1", "gdt g6"), heard);

        final List<Object> cached = new ArrayList<>();
        // With backup units set, the reward answer goes to the given AdLoader's onAdsCached rather
        // than to the listener.
        LiquidExchange.backup.addAll(Arrays.asList("tt", "ks"));
        AdxSlotLoader.loadRewardVideoAd2(slot(6), "adx", reward(), new AdLoader() {
            public void startWaterfall(String sdkType) { }
            public void restartWaterfall(String sdkType) { }
            public void loadFromSource(String source, String sdkType) { }
            public void onAdLoaded(Object ad) { }
            // Records the backup unit list as handed over, then whether an ad came with it.
            public void onAdsCached(List<String> units, UnionRewardVideoAd ad) { cached.add(units); cached.add(ad != null); }
            public boolean isExhausted() { return false; }
            public boolean onAdError(int code, String message) { return false; }
            public void onTimeout() { }
        }, false);
        idle();
        // The expected result is one call carrying the tt and ks units and a non-null ad.
        assertEquals(Arrays.asList(Arrays.asList("tt", "ks"), true), cached);
    }
}
