/*
 * Runs the reward, full-screen and generic video waterfalls and the full-screen backup chain
 * through the network SDK classes, with static noFill flags choosing which networks fail. INLINE
 * runs pool work on the calling thread, so the loaders' tasks run inside startWaterfall and idle()
 * then delivers the looper callbacks. The static helpers so, slot, idle and INLINE are also used
 * by the other loader tests. Loaded ads and error codes go into two lists checked in order, and
 * AdPool's static maps are cleared after each test.
 */
package com.lannevel.union.sdk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.bidding2.AdPool;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** The video loaders run through the adapters and the network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoLoadersTest {
    /** Runs the loaders' pool work on the test's thread, so main looper idling drives a whole load. */
    public static final ExecutorService INLINE = new AbstractExecutorService() {
        // Runs each task at once on the caller's thread; shutdown does nothing, so the shared
        // executor stays usable for every test.
        public void execute(Runnable r) { r.run(); }
        public void shutdown() { }
        public List<Runnable> shutdownNow() { return Collections.emptyList(); }
        public boolean isShutdown() { return false; }
        public boolean isTerminated() { return false; }
        public boolean awaitTermination(long t, TimeUnit u) { return false; }
    };

    /**
     * Ads from both listeners; the full-screen listener stores wrapped ads as "fs:<source>", so
     * the two delivery paths can be told apart.
     */
    private final List<Object> loaded = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() {
        AdUnionTool.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TTAdSdk.noFill = false;
        GDTAdSdk.noFill = false;
        KsAdSDK.noFill = false;
        // AdPool's maps are static, so ads pooled or seeded in one test must not leak into the
        // next.
        AdPool.rewardAds.clear();
        AdPool.fullScreenAds.clear();
    }

    public static AdSetting.Data.As.Wf.So so(String net, String unitId, String vat, String cpm) {
        // Stores net in id, unitId in si, and vat and cpm exactly as given.
        AdSetting.Data.As.Wf.So so = new AdSetting.Data.As.Wf.So();
        so.id = net;
        so.si = unitId;
        so.vat = vat;
        so.cpm = cpm;
        return so;
    }

    public static UnionAdSlot slot(long slotId) {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).build();
        slot.setReq_count(1);
        return slot;
    }

    public static void idle() {
        // Runs everything due on the main looper; listeners only hear results after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdLoadState state() {
        // Both the reward and the full-screen listener feed the same loaded and errors lists; the
        // last two arguments are null.
        return AdLoadState.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) { errors.add(code); }
            public void onLoad(UnionRewardVideoAd ad) { loaded.add(ad); }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String message) { errors.add(code); }
            public void onLoad(UnionFullScreenVideoAd ad) { loaded.add(ad instanceof RewardVideoAdWrapper ? "fs:" + ((RewardVideoAdWrapper) ad).source() : ad); }
        }, null, null);
    }

    @Test
    public void rewardWaterfallMovesPastAFailedNetworkPoolsTheAdAndFailsOnce() {
        // tt fails, so the waterfall moves on to gdt, whose ad carries unit u2 and cpm "9" and is
        // kept in AdPool under slot 1001.
        TTAdSdk.noFill = true;
        new RewardVideoWaterfall(slot(1001), state(), new ArrayList<>(Arrays.asList(so("tt", "u1", "rw", "10"),
                so("gdt", "u2", "rw", "9"))), new CyclicBarrier(1), INLINE).startWaterfall("tt");
        idle();
        assertEquals(1, loaded.size());
        RewardVideoAdWrapper ad = (RewardVideoAdWrapper) loaded.get(0);
        assertEquals("gdt", ad.source());
        assertEquals("u2", ad.getAdInfo().unitId);
        assertEquals("9", ad.getCpm());
        assertSame(ad, AdPool.rewardAds.get(1001L).get(0));

        // With both networks failing, the listener hears exactly one error and nothing new is
        // loaded.
        GDTAdSdk.noFill = true;
        new RewardVideoWaterfall(slot(1002), state(), new ArrayList<>(Arrays.asList(so("tt", "u1", "rw", "10"),
                so("gdt", "u2", "rw", "9"))), new CyclicBarrier(1), INLINE).startWaterfall("tt");
        idle();
        assertEquals(1, errors.size());
        assertEquals(1, loaded.size());
    }

    @Test
    public void rewardWaterfallWithoutABarrierLoadsAndFailsAlone() {
        // A null barrier still lets a single entry load and reach the listener.
        new RewardVideoWaterfall(slot(1003), state(), new ArrayList<>(Collections.singletonList(so("gdt", "u3", "rw", "9"))),
                null, INLINE).startWaterfall("gdt");
        idle();
        assertEquals(1, loaded.size());
        assertEquals("u3", ((RewardVideoAdWrapper) loaded.get(0)).getAdInfo().unitId);

        GDTAdSdk.noFill = true;
        new RewardVideoWaterfall(slot(1004), state(), new ArrayList<>(Collections.singletonList(so("gdt", "u4", "rw", "9"))),
                null, INLINE).startWaterfall("gdt");
        idle();
        // The NO_FILL code from gdt is the one error the listener receives.
        assertEquals(Collections.singletonList(AdError.NO_FILL), errors);
    }

    @Test
    public void videoWaterfallLoadsByEntryKindUnlessAHigherBidCutsIt() {
        // Entry kind frw sends the tt ad to the full-screen listener, which logs it as "fs:tt".
        new WaterfallAdLoader(slot(2001), state(), new ArrayList<>(Arrays.asList(so("tt", "t1", "frw", "10"))),
                new CyclicBarrier(1), INLINE).startWaterfall("tt");
        // An rw entry delivers to the reward listener; the ks unit here is 42.
        new WaterfallAdLoader(slot(2002), state(), new ArrayList<>(Arrays.asList(so("ks", "42", "rw", "9"))),
                new CyclicBarrier(1), INLINE).startWaterfall("tt");
        // A splash entry's ad reaches the full-screen listener.
        new WaterfallAdLoader(slot(2004), state(), new ArrayList<>(Arrays.asList(so("gdt", "g-s", "srw", "8"))),
                new CyclicBarrier(1), INLINE).startWaterfall("gdt");
        idle();
        assertEquals("fs:tt", loaded.get(0));
        assertEquals("ks", ((RewardVideoAdWrapper) loaded.get(1)).source());
        assertEquals("g-s", ((UnionSplashAd) loaded.remove(2)).getAdInfo().unitId);

        // A pooled full-screen bid under key 0 with cpm 50 beats both entries (10 and 9), so the
        // waterfall ends with the single error 60007 and loads nothing.
        RewardVideoAdWrapper bid = new RewardVideoAdWrapper("tt");
        bid.setAdInfo(new AdInfo2(0, "b1"));
        bid.getAdInfo().cpm = "50";
        AdPool.fullScreenAds.put(0L, new ArrayList<UnionFullScreenVideoAd>(Collections.singletonList(bid)));
        new WaterfallAdLoader(slot(2003), state(), new ArrayList<>(Arrays.asList(so("tt", "t1", "frw", "10"),
                so("gdt", "g1", "frw", "9"))), new CyclicBarrier(1), INLINE).startWaterfall("tt");
        idle();
        assertEquals(Collections.singletonList(60007), errors);
        assertEquals(2, loaded.size());
    }

    @Test
    public void fullScreenWaterfallWithOnlyAFullScreenListenerHearsItsLastFailure() {
        TTAdSdk.noFill = true;
        // There is no reward listener here, so the failure has to reach the full-screen listener.
        AdLoadState fullScreenOnly = AdLoadState.create(false, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String message) { errors.add(code); }
            public void onLoad(UnionFullScreenVideoAd ad) { loaded.add(ad); }
        }, null, null);
        new WaterfallAdLoader(slot(2005), fullScreenOnly, new ArrayList<>(Collections.singletonList(so("tt", "t1", "frw", "10"))),
                new CyclicBarrier(1), INLINE).startWaterfall("tt");
        idle();
        assertEquals(1, errors.size());
        assertEquals(0, loaded.size());
    }

    @Test
    public void fullScreenChainSkipsTheFailedSdkAndFailsWhenNoneIsLeft() {
        AdSetting.Data.As as = UnionTests.settings();
        // fs_backup gives the chain order by "__sdk__" name, and waterfall 7 supplies each
        // network's fs unit.
        as.fs_backup = new ArrayList<>(Arrays.asList("__sdk__tt", "__sdk__gdt", "__sdk__ks"));
        AdSetting.Data.As.Wf wf = new AdSetting.Data.As.Wf();
        wf.id = 7;
        wf.so.addAll(Arrays.asList(so("gdt", "g-fs", "fs", "5"), so("ks", "77", "fs", "4"), so("tt", "t-fs", "fs", "3")));
        as.wf.add(wf);
        GDTAdSdk.noFill = true;
        // Started from tt, the chain skips tt, gdt fails, and ks loads unit 77 without any error
        // being heard.
        new FullScreenAdLoader(slot(7), state(), "tt").startWaterfall("tt");
        idle();
        assertEquals(1, loaded.size());
        assertEquals("ks", ((RewardVideoAdWrapper) loaded.get(0)).source());
        assertEquals("77", ((RewardVideoAdWrapper) loaded.get(0)).getAdInfo().unitId);
        assertEquals(0, errors.size());

        // Only the starting network is listed, so nothing is left to try and the listener hears
        // -1.
        as.fs_backup = new ArrayList<>(Collections.singletonList("__sdk__tt"));
        new FullScreenAdLoader(slot(7), state(), "tt").startWaterfall("tt");
        // Started from ks, only gdt remains, and it fails with NO_FILL.
        as.fs_backup = new ArrayList<>(Arrays.asList("__sdk__gdt"));
        new FullScreenAdLoader(slot(7), state(), "ks").startWaterfall("ks");
        idle();
        assertEquals(1, loaded.size());
        assertEquals(Arrays.asList(-1, AdError.NO_FILL), errors);
    }
}
