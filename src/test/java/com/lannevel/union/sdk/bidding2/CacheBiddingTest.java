/*
 * Robolectric tests for the union SDK's static ad pools in AdPool, the cached pick and delivery in
 * AdCache, the dispatch of waterfall and bidding entries through AdSlotDispatcher, splash loading,
 * bidding price reports, ErrorReportFilter and the Ak gate. Settings come from
 * UnionTests.settings() and are changed per test through the returned As object. The pools and the
 * test SDKs' flags are static, so setUp clears request ids and the preloading flag, and tearDown
 * empties every pool and restores the flags. Reward, full-screen and splash listeners put either
 * the loaded ad or the error code into one answers list, which tests with background loads poll
 * through await().
 */
package com.lannevel.union.sdk.bidding2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.bidding.Ak;
import com.lannevel.union.sdk.loader.RewardVideoWaterfall;
import com.lannevel.union.sdk.loader.VideoLoadersTest;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

/** The union SDK's ad pools, bidding dispatch, price report and native bid gate. */
@RunWith(RobolectricTestRunner.class)
public class CacheBiddingTest {
    /**
     * Holds each listener answer in arrival order: an Integer error code or the delivered ad
     * object.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * The settings object the code under test reads. Tests add waterfalls and set slot ids on it
     * directly.
     */
    private AdSetting.Data.As as;

    @Before
    public void setUp() {
        // Initialised before each test, because the pools and dispatchers run against the union
        // tool and its settings.
        AdUnionTool.init(RuntimeEnvironment.getApplication());
        as = UnionTests.settings();
        AdCache.clearRequestIds();
        // Cleared so that a preload left marked by an earlier test does not make
        // AdPreloader.preload() skip work here.
        AdPreloader.preloading = false;
    }

    @After
    public void tearDown() {
        // Restores the test SDKs' static no-fill and bid-price switches; otherwise a later test
        // would inherit no fills or a forced ecpm.
        TTAdSdk.noFill = false;
        GDTAdSdk.noFill = false;
        GDTAdSdk.ecpm = -1;
        // Empties all four keyed pools plus the fallback pool and the recent request ids, since
        // they are static and outlive the test.
        for (Map<?, ?> pool : Arrays.asList(AdPool.rewardAds, AdPool.highestSlotAds, AdPool.fullScreenAds, AdPool.splashAds)) {
            pool.clear();
        }
        AdPool.fallbackRewardAds.clear();
        AdPool.recentRequestIds.clear();
    }

    /**
     * A tt reward wrapper whose ad info has the given slot, unit "u" plus the slot id, and the cpm
     * as a string. Picks compare these cpm values.
     */
    static RewardVideoAdWrapper ad(long slotId, String cpm) {
        RewardVideoAdWrapper ad = new RewardVideoAdWrapper("tt");
        ad.setAdInfo(new AdInfo2(slotId, "u" + slotId));
        ad.getAdInfo().cpm = cpm;
        ad.getAdInfo().source = "tt";
        return ad;
    }

    /**
     * Returns a mutable ArrayList, because the pools remove delivered ads, and a plain
     * Arrays.asList list would throw on removal.
     */
    static <T> List<T> list(T... ads) {
        return new ArrayList<>(Arrays.asList(ads));
    }

    /** A network's ad object whose extra info map holds the given entries. */
    static Object sdkAd(Class<?> type, Object... entries) {
        final Map<String, Object> extra = new HashMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            extra.put((String) entries[i], entries[i + 1]);
        }
        // Every method of the proxy returns the same map, so whichever accessor the cache calls to
        // read the network's extra info sees these entries.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> extra);
    }

    private UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) { answers.add(code); }
            public void onLoad(UnionRewardVideoAd ad) { answers.add(ad); }
        };
    }

    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener() {
        return new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String message) { answers.add(code); }
            public void onLoad(UnionFullScreenVideoAd ad) { answers.add(ad); }
        };
    }

    /**
     * Creates a waterfall with the given id and adds it to the settings, where the preloaders look
     * up slots.
     */
    private AdSetting.Data.As.Wf wf(long id) {
        AdSetting.Data.As.Wf wf = new AdSetting.Data.As.Wf();
        wf.id = id;
        as.wf.add(wf);
        return wf;
    }

    /**
     * One bidding entry: network in id, unit in si, and ad type in vat. These tests use rw for
     * reward, fs for full-screen and srw for splash.
     */
    static AdSetting.Data.As.Wf.Bso bso(String net, String unitId, String vat) {
        AdSetting.Data.As.Wf.Bso bso = new AdSetting.Data.As.Wf.Bso();
        bso.id = net;
        bso.si = unitId;
        bso.vat = vat;
        return bso;
    }

    /** Runs the main looper until the pools' threads and the networks answered or 5 s passed. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, which is 5 s. On timeout it returns quietly and leaves the
        // following asserts to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Each round runs the main looper, because the pools' threads post their answers to
            // it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cachedPickTakesTheBestPoolDeliversItAndRemovesIt() {
        // The bidding, highest and other slots, 11, 12 and 13, each have their own pool entry
        // below.
        as.bid_slot = 11;
        as.top_slot = 12;
        as.other_slot = 13;
        RewardVideoAdWrapper own = ad(1, "5");
        RewardVideoAdWrapper bid = ad(11, "8");
        RewardVideoAdWrapper top = ad(12, "9");
        AdPool.rewardAds.put(1L, list(own));
        AdPool.rewardAds.put(11L, list(bid));
        AdPool.highestSlotAds.put(12L, list(top));
        AdPool.rewardAds.put(13L, list(ad(13, "7")));
        AdPool.fallbackRewardAds.add(ad(0, "6"));
        // The candidates' cpms are 5 (own), 8 (bidding), 9 (highest), 7 (other slot) and 6
        // (fallback), so the highest slot's 9 wins.
        assertSame(top, AdCache.getRewardVideoAd(1));

        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1).build();
        // Delivering the picked ad gives it to the reward listener and removes it from the
        // highest-slot pool.
        AdCache.notifyRewardVideoLoaded(slot, AdSlotMap.createSlotAdMap(1, (UnionRewardVideoAd) top), rewardListener(), fullScreenListener());
        assertEquals(Collections.singletonList(top), answers);
        assertTrue(AdPool.highestSlotAds.get(12L).isEmpty());
        // The shown ad is no candidate any more: the bidding ad is next, and marked as such.
        assertSame(bid, AdCache.getRewardVideoAd(1));
        assertTrue(bid.getAdInfo().fromBiddingSlot);

        // A full-screen bidding ad priced higher goes to the full-screen listener instead.
        as.full_bid_slot = 14;
        RewardVideoAdWrapper full = ad(14, "20");
        AdPool.fullScreenAds.put(14L, list((UnionFullScreenVideoAd) full));
        // The full-screen bidding ad's cpm of 20 beats the reward bidding ad's 8, so it is handed
        // to the full-screen listener.
        AdCache.notifyRewardVideoLoaded(slot, AdSlotMap.createSlotAdMap(1, (UnionRewardVideoAd) bid), rewardListener(), fullScreenListener());
        assertSame(full, answers.get(1));
        // Delivery rewrites the slot to the winner's slot 14 and records the requesting slot 1 in
        // the ad info, together with a price of 12.
        assertEquals(14, slot.getSlotId());
        assertEquals(1, full.getAdInfo().requestSlotId);
        assertEquals(12.0, full.getAdInfo().price, 0);
        // The reward bidding ad that lost stays pooled under slot 11.
        assertEquals(1, AdPool.rewardAds.get(11L).size());
    }

    @Test
    public void duplicatesAreFoundByRequestIdPerNetworkAndRewardTimeIsChecked() {
        // A tt ad whose request_id is r1: the first check records it, and the second finds it.
        Object tt = sdkAd(TTRewardVideoAd.class, "request_id", "r1");
        assertFalse(AdCache.isDuplicateRewardAd(1, tt));
        assertTrue(AdCache.isDuplicateRewardAd(1, tt));
        // The same id from another network is no duplicate.
        assertFalse(AdCache.isDuplicateRewardAd(1, sdkAd(KsRewardVideoAd.class, "llsid", "r1")));
        // Clearing the request ids forgets r1, so the same ad counts as new again.
        AdCache.clearRequestIds();
        assertFalse(AdCache.isDuplicateRewardAd(1, tt));
        // tt ads shown lately, and ads already pooled for the slot, are duplicates.
        AdCache.addRecentRequestId("r2");
        assertTrue(AdCache.isDuplicateRewardAd(1, sdkAd(TTRewardVideoAd.class, "request_id", "r2")));
        RewardVideoAdWrapper pooled = ad(2, "1");
        pooled.getAdInfo().requestId = "r3";
        // The pooled ad's request id r3 makes a new tt full-screen ad with that id a duplicate for
        // slot 2.
        AdPool.fullScreenAds.put(2L, list((UnionFullScreenVideoAd) pooled));
        assertTrue(AdCache.isDuplicateFullScreenAd(2, sdkAd(com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.class, "request_id", "r3")));
        // Kuaishou ads without an llsid are never duplicates of one another.
        Object ks = sdkAd(KsRewardVideoAd.class);
        assertFalse(AdCache.isDuplicateRewardAd(1, ks));
        assertFalse(AdCache.isDuplicateRewardAd(1, ks));

        // Cases: a 30000 ms video is reached at 15000 but not at 14000; a 10000 ms video at 10000;
        // a duration of 0 is not reached at 4999; no info at all is reached even at 0.
        AdInfo2 info = new AdInfo2(1, "u");
        info.videoDuration = 30000;
        assertTrue(AdCache.isRewardTimeReached(info, 15000));
        assertFalse(AdCache.isRewardTimeReached(info, 14000));
        info.videoDuration = 10000;
        assertTrue(AdCache.isRewardTimeReached(info, 10000));
        info.videoDuration = 0;
        assertFalse(AdCache.isRewardTimeReached(info, 4999));
        assertTrue(AdCache.isRewardTimeReached(null, 0));
    }

    @Test
    public void biddingEntryLoadsThroughItsNetworkAndAShowPreloadsTheSortedSlots() throws Exception {
        AdTypeInfo info = new AdTypeInfo();
        info.setSource("tt");
        info.setUnitId("t9");
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(5).build();
        // A tt bidding entry for unit t9 loads through the tt network and answers the reward
        // listener with that unit.
        AdSlotDispatcher.loadBiddingSlot(slot, AdLoadState.create(false, rewardListener(), fullScreenListener(), null, null), info);
        await(() -> !answers.isEmpty());
        assertEquals("t9", ((RewardVideoAdWrapper) answers.get(0)).getAdInfo().unitId);
        // The slot's is_fs value is set to "1" during the bidding load.
        assertEquals("1", slot.getIs_fs());

        // After a show of slot 2001 its waterfall and the bidding slot's are loaded into the pool.
        as.bid_slot = 3001;
        // Slot 2001 is taken to have a tt waterfall in the test settings; the bidding slot 3001 is
        // loaded alongside it.
        AdSlotDispatcher.preloadWfSlots(new AdInfo2(2001, "u"));
        await(() -> AdPool.rewardAds.containsKey(2001L) && AdPool.rewardAds.containsKey(3001L));
        assertEquals("tt", AdPool.rewardAds.get(2001L).get(0).source());
        // The bidding slot's pool receives exactly one ad.
        assertEquals(1, AdPool.rewardAds.get(3001L).size());
    }

    @Test
    public void feedExpressAndAdxEntriesAnswerThroughTheLoadStateAndAPreloadPoolsAnAdxAd() throws Exception {
        // The first argument here is true, while the bidding test uses false; the three entries
        // below share this single state.
        AdLoadState state = AdLoadState.create(true, rewardListener(), fullScreenListener(), null, null);
        String[][] entries = {{"gdt", "g6"}, {"tt", "t6"}, {"adx", ""}};
        for (String[] entry : entries) {
            AdTypeInfo info = new AdTypeInfo();
            info.setSource(entry[0]);
            info.setUnitId(entry[1]);
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(6).build();
            // GDT goes through the feed path, tt through the express path and ADX through its own
            // path, all answering the same listeners.
            if ("gdt".equals(entry[0])) {
                AdSlotDispatcher.loadFeedSlot(slot, state, info);
            } else if ("tt".equals(entry[0])) {
                AdSlotDispatcher.loadExpressSlot(slot, state, info);
            } else {
                AdSlotDispatcher.loadAdxSlot(slot, state, info);
            }
        }
        // Sorted before comparing, because the answers arrive from pool threads in any order.
        await(() -> answers.size() == 3);
        List<String> sources = new ArrayList<>();
        for (Object answer : answers) {
            // Every answer is cast to UnionFullScreenVideoAd, so both feed and reward answers must
            // implement it.
            sources.add((answer instanceof UnionFeedAd ? "feed " : "reward ") + ((UnionFullScreenVideoAd) answer).getAdInfo().source);
        }
        Collections.sort(sources);
        assertEquals(Arrays.asList("feed gdt", "feed tt", "reward adx"), sources);

        // After a show the slot's ADX entry is loaded into the pool like the networks' ads.
        AdSetting.Data.As.Wf wf = wf(4001);
        wf.so.add(VideoLoadersTest.so("adx", "", "rw", "5"));
        // Slot 4001 has only an ADX entry, so the pooled ad must come from ADX.
        AdPool.getInstance().preLoadWfVideoAd(0, list(4001L), true);
        await(() -> AdPool.rewardAds.containsKey(4001L) && !AdPool.rewardAds.get(4001L).isEmpty());
        assertEquals("adx", AdPool.rewardAds.get(4001L).get(0).getAdInfo().source);
    }

    @Test
    public void otherSlotPreloadFillsTheFallbackAndFullScreenPoolsAndAPreloadedAdIsDeliveredOnce() {
        as.other_slot = 13;
        AdSetting.Data.As.Wf wf = wf(13);
        // With vmcs 2 the fallback pool is full at two ads, which the second preload relies on.
        wf.vmcs = 2;
        wf.bso.addAll(Arrays.asList(bso("tt", "f1", "fs"), bso("ks", "42", "rw")));
        // The tt entry of type fs fills the full-screen pool of slot 13, and the ks entry of type
        // rw fills the fallback reward pool.
        AdPreloader.preload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("f1", AdPool.fullScreenAds.get(13L).get(0).getAdInfo().unitId);
        // Slot 1 has no pool of its own, so the pick falls back to the preloaded Kuaishou ad.
        UnionRewardVideoAd preloaded = AdCache.getRewardVideoAd(1);
        assertEquals("ks", preloaded.source());
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1).build();
        AdCache.notifyRewardVideoLoaded(slot, AdSlotMap.createSlotAdMap(1, preloaded), rewardListener(), fullScreenListener());
        assertEquals(Collections.singletonList(preloaded), answers);
        // After delivery the fallback ad is gone, and the pick finds nothing.
        assertNull(AdCache.getRewardVideoAd(1));
        // The pools are full: nothing more is loaded.
        AdPool.fallbackRewardAds.addAll(list(ad(13, "1"), ad(13, "2")));
        AdPreloader.preload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AdPool.fullScreenAds.get(13L).size());
    }

    @Test
    public void theHighestSlotsAdIsPooledWhereThePickAndTheRemovalReadIt() throws Exception {
        as.top_slot = 12;
        // Slot 12's only entry is a tt reward ad with a cpm of 90.
        wf(12).so.add(VideoLoadersTest.so("tt", "t12", "rw", "90"));
        AdPool.getInstance().preLoadWfVideoAd(0, list(12L), true);
        // Waits until AdStrategy reports the highest slot enabled, which the test treats as the
        // pool being loaded.
        await(AdStrategy::isHighestEnabled);
        AdPool.rewardAds.put(1L, list(ad(1, "70")));
        UnionRewardVideoAd top = AdCache.getRewardVideoAd(1);
        // The highest-slot ad at 90 beats the own ad at 70.
        assertEquals("90", top.getCpm());
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1).build();
        AdCache.notifyRewardVideoLoaded(slot, AdSlotMap.createSlotAdMap(1, top), rewardListener(), fullScreenListener());
        assertTrue(AdPool.highestSlotAds.get(12L).isEmpty());
    }

    @Test
    public void aBiddingEntrysAdIsPricedByItsBid() throws Exception {
        as.bid_slot = 11;
        // The GDT entry is configured at cpm 0; its bid of 7000 is set through the test SDK's
        // ecpm.
        wf(11).so.add(VideoLoadersTest.so("gdt", "g11", "rw", "0"));
        GDTAdSdk.ecpm = 7000;
        AdPool.getInstance().preLoadWfVideoAd(0, list(11L), true);
        await(AdStrategy::isBiddingEnabled);
        AdPool.rewardAds.put(1L, list(ad(1, "50")));
        // The pooled ad carries the bid 7000 as its cpm, so it beats the own ad at 50.
        assertEquals("7000", AdCache.getRewardVideoAd(1).getCpm());
    }

    @Test
    public void eachPartyOfARequestGroupPoolsItsOwnAnswerUnderItsSlot() throws Exception {
        AdLoadState state = AdLoadState.create(false, rewardListener(), null, null, null);
        // One barrier with two parties is shared by both waterfalls, each on its own two-thread
        // pool, so each must reach it for the group to proceed.
        CyclicBarrier group = new CyclicBarrier(2);
        new RewardVideoWaterfall(VideoLoadersTest.slot(510), state, list(VideoLoadersTest.so("tt", "t510", "rw", "10")),
                group, ExecutorServiceFactory.getThreadPool(2)).startWaterfall("tt");
        new RewardVideoWaterfall(VideoLoadersTest.slot(511), state, list(VideoLoadersTest.so("gdt", "g511", "rw", "9")),
                group, ExecutorServiceFactory.getThreadPool(2)).startWaterfall("gdt");
        await(() -> AdPool.rewardAds.size() == 2);
        // Each waterfall's answer is pooled under its own slot: tt under 510 and GDT under 511.
        assertEquals("tt", AdPool.rewardAds.get(510L).get(0).source());
        assertEquals("gdt", AdPool.rewardAds.get(511L).get(0).source());
    }

    @Test
    public void splashEntriesLoadInParallelAndTheBestPooledSplashAnswersOnce() throws Exception {
        wf(4001).bso.addAll(Arrays.asList(bso("tt", "s1", "srw"), bso("gdt", "s2", "srw")));
        // Both networks return no fill, so the only answer is the error.
        TTAdSdk.noFill = true;
        GDTAdSdk.noFill = true;
        UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String message) { answers.add(code); }
            public boolean isSupportZoomOut() { return false; }
            public void onLoad(UnionSplashAd ad) { answers.add(ad); }
            public void onTimeout() { }
            public void onZoomOut() { }
        };
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4001).build();
        AdPool.getInstance().loadSplashAds(slot, listener, 3000);
        await(() -> !answers.isEmpty());
        // Waiting and idling once more gives a second, late answer the chance to show up; the
        // assert then proves there was exactly one.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(-1), answers);

        // A splash proxy that answers getCpm with "5" and returns null from every other method.
        Object pooled = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UnionSplashAd.class},
                (p, m, a) -> m.getName().equals("getCpm") ? "5" : null);
        AdPool.splashAds.put(4001L, list((UnionSplashAd) pooled));
        AdPool.getInstance().loadSplashAds(slot, listener, 3000);
        await(() -> answers.size() > 1);
        // A pooled splash for the slot is answered directly, without a network load, and is then
        // removed from the pool.
        assertSame(pooled, answers.get(1));
        assertTrue(AdPool.splashAds.get(4001L).isEmpty());
    }

    @Test
    public void biddingPriceIsBlendedRoundedAndReportedWithTheLosersSource() {
        AdSetting.Data.As.Bdr bdr = new AdSetting.Data.As.Bdr();
        bdr.source = "gdt";
        AdSetting.Data.As.Bdr.Band band = new AdSetting.Data.As.Bdr.Band();
        // One band for source gdt with xs 0.3 and fxs 0.1.
        band.xs = 0.3;
        band.fxs = 0.1;
        bdr.bxs.add(band);
        as.bdr.add(bdr);
        RewardVideoAdWrapper a = ad(1, "100");
        a.getAdInfo().source = "gdt";
        RewardVideoAdWrapper b = ad(2, "50");
        // Winner a at 100 against loser b at 50: the expected 65 is 50 plus 0.3 of the 50-point
        // gap.
        BiddingReportData report = BiddingPriceCalculator.computeBiddingReport("gdt", a, b);
        assertEquals(65.0, report.getReportCpm(), 0);
        // The report names tt, the losing ad's source.
        assertEquals("tt", report.getSource());
        b.getAdInfo().cpm = "66";
        // With b at 66 the same blend would give 76.2; the expected 75 is the rounded value.
        assertEquals(75.0, BiddingPriceCalculator.computeBiddingReport("gdt", a, b).getReportCpm(), 0);

        a.getAdInfo().cpm = "200";
        b.getAdInfo().isReady = true;
        report = BiddingPriceCalculator.computeFeedReport("gdt", a, b);
        // For feed, with the loser marked ready, the expected 220 is the winner's 200 raised by
        // the fxs of 0.1.
        assertEquals(220.0, report.getReportCpm(), 0);
        assertEquals("tt", report.getSource());
    }

    @Test
    public void errorsAreReportedByTheDefaultRulesOrTheConfiguredCodesAndMessages() {
        // Default rules: code 20001 is reported unless its message contains the listed text,
        // 109502 is reported even with an empty message, and code 5 is not reported.
        assertTrue(ErrorReportFilter.isReportableError("rw", 20001, "x"));
        assertFalse(ErrorReportFilter.isReportableError("rw", 20001, "已设置了底价"));
        assertTrue(ErrorReportFilter.isReportableError("rw", 109502, ""));
        assertFalse(ErrorReportFilter.isReportableError("rw", 5, "x"));
        AdSetting.Data.As.Ermr ermr = new AdSetting.Data.As.Ermr();
        ermr.ty = "rw";
        ermr.er_cd.add("5");
        ermr.er_ms.add("foo");
        as.ermr.add(ermr);
        // Once a rule for rw exists, code 5 is reported unless its message contains "foo", and
        // 109502 is no longer reported: the configured codes take the defaults' place.
        assertTrue(ErrorReportFilter.isReportableError("rw", 5, "bar"));
        assertFalse(ErrorReportFilter.isReportableError("rw", 5, "a foo"));
        assertFalse(ErrorReportFilter.isReportableError("rw", 109502, "bar"));
    }

    @Test
    public void bidGatePassesOnlyListedCodesThroughTheNativeLibrary() {
        // bp lists the codes the gate admits. init picks the current code, and canShow also
        // requires an Intent and a value found in the comma list.
        as.bp = "c1,c2";
        Ak.init("c2");
        assertTrue(Ak.canShow(new Intent(), "x,y", "y"));
        assertFalse(Ak.canShow(new Intent(), "x,y", "z"));
        assertFalse(Ak.canShow(null, "x,y", "y"));
        Ak.init("c");
        // "c" is only a prefix of the listed codes, not one of them, so the gate stays shut.
        assertFalse(Ak.canShow(new Intent(), "x,y", "y"));
    }
}
