/*
 * Runs the banner, interaction, splash, feed and draw loaders for slot 9 against the network SDK
 * classes, whose static noFill and clickOnShow flags decide whether a load fails and whether a
 * shown ad is clicked. Constructors given an entry list walk that list; the ones without a list
 * use waterfall 9 from setUp and fall back to another network. Because the loaders hand work to
 * executor pools, drain() waits on both pools and the main looper before results are read. Every
 * callback lands in heard and is compared in order, and the flags are reset after each test.
 */
package com.lannevel.union.sdk.loader;

import static com.lannevel.union.sdk.loader.VideoLoadersTest.idle;
import static com.lannevel.union.sdk.loader.VideoLoadersTest.slot;
import static com.lannevel.union.sdk.loader.VideoLoadersTest.so;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Future;

/** The splash, feed, banner, interaction and draw loaders in their waterfall and fallback modes. */
@RunWith(RobolectricTestRunner.class)
public class ListedLoadersTest {
    /**
     * Ordered log of listener callbacks, checked as a whole list.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        AdUnionTool.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        // Waterfall 9 lists tt, gdt and ks with units t9, g9 and 99. The fallback loaders for slot
        // 9 take their units from it, which is why the tt banner shows up as unit t9 in the
        // reports.
        AdSetting.Data.As.Wf wf = new AdSetting.Data.As.Wf();
        wf.id = 9;
        wf.so.addAll(Arrays.asList(so("tt", "t9", "", "1"), so("gdt", "g9", "", "1"), so("ks", "99", "", "1")));
        UnionTests.settings().wf.add(wf);
    }

    @After
    public void tearDown() {
        // These flags are static on the SDK classes, so a test that leaves one set would make the
        // next test's loads fail or click.
        TTAdSdk.noFill = false;
        GDTAdSdk.noFill = false;
        KsAdSDK.noFill = false;
        TTAdSdk.clickOnShow = KsAdSDK.clickOnShow = BDAdConfig.clickOnShow = false;
    }

    /** Lets the slot's pool, the shared pool and the main looper finish what they were handed. */
    private static void drain(long slotId) throws Exception {
        // Four rounds, because work finished in one stage can queue new tasks on another pool or
        // on the looper.
        for (int i = 0; i < 4; i++) {
            // The empty task's get() returns only once it has run behind the tasks already queued
            // on the slot's pool.
            ExecutorServiceFactory.getThreadPool(slotId, 1).submit(() -> { }).get();
            // Holding all six threads at once means every earlier task of the shared pool is done.
            CyclicBarrier all = new CyclicBarrier(6);
            List<Future<?>> holds = new ArrayList<>();
            // The party count must equal the six threads of the shared pool: with fewer parties
            // not every thread would be held, and with more the barrier would never trip.
            for (int t = 0; t < 6; t++) {
                holds.add(ExecutorServiceFactory.getThreadPool(6).submit(() -> all.await()));
            }
            for (Future<?> hold : holds) {
                hold.get();
            }
            idle();
        }
    }

    private static List<AdSetting.Data.As.Wf.So> entries(String... nets) {
        // ks entries get unit 42 and every other network gets "<net>-unit", so ssp becomes
        // ssp-unit, the unit matched later in the reports; each entry has an empty kind and cpm 1.
        List<AdSetting.Data.As.Wf.So> list = new Vector<>();
        for (String net : nets) {
            list.add(so(net, "ks".equals(net) ? "42" : net + "-unit", "", "1"));
        }
        return list;
    }

    private UnionSplashAd.UnionSplashAdListener splash() {
        return new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String message) { heard.add("error " + code); }
            public boolean isSupportZoomOut() { return false; }
            public void onLoad(UnionSplashAd ad) { heard.add("splash " + ad.source()); }
            public void onTimeout() { }
            public void onZoomOut() { }
        };
    }

    private UnionFeedAd.UnionFeedAdListener feed() {
        return new UnionFeedAd.UnionFeedAdListener() {
            public void onError(int code, String message) { heard.add("error " + code); }
            public void onLoad(List<UnionFeedAd> ads) { heard.add("feed " + ads.get(0).source()); }
        };
    }

    private UnionDrawVideoAd.UnionDrawVideoAdListener draw() {
        return new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int code, String message) { heard.add("error " + code); }
            public void onLoad(List<UnionDrawVideoAd> ads) { heard.add("draw " + ads.get(0).source()); }
        };
    }

    private UnionBannerAd.UnionBannerAdListener banner() {
        return new UnionBannerAd.UnionBannerAdListener() {
            // Errors and loads share the "banner" prefix; a load adds the banner view's simple
            // class name, so the expected list shows which network's view arrived.
            public void onError(int code, String message) { heard.add("banner " + code); }
            public void onLoad(UnionBannerAd ad) { heard.add("banner " + ad.getBannerView().getClass().getSimpleName()); }
        };
    }

    private UnionInteractionAd.UnionInteractionAdListener interaction() {
        return new UnionInteractionAd.UnionInteractionAdListener() {
            public void onError(int code, String message) { heard.add("interaction " + code); }
            public void onLoad(UnionInteractionAd ad) {
                heard.add("interaction");
                // Showing the ad right after it loads is what puts the show, click and close
                // events into the reports checked by the tests.
                ad.show(Robolectric.buildActivity(Activity.class).setup().get());
            }
        };
    }

    @Test
    public void bannerAndInteractionLoadsHandTheNetworksAdToTheListener() throws Exception {
        // Set so that shown ads also produce the ad_click entries matched below.
        TTAdSdk.clickOnShow = KsAdSDK.clickOnShow = BDAdConfig.clickOnShow = true;
        // The listed gdt banner hands back a UnifiedBannerView, while the fallback loader below
        // gives a FrameLayout.
        new BannerAdLoader(slot(9), new Vector<>(entries("gdt")), banner()).startWaterfall("gdt");
        drain(9);
        new BannerAdLoader(slot(9), banner()).startWaterfall("gdt");
        drain(9);
        // Each network's interaction ad is loaded and shown in turn, giving four "interaction"
        // entries.
        for (String net : Arrays.asList("gdt", "tt", "ks", "ssp")) {
            new InteractionAdLoader(slot(9), entries(net), interaction()).startWaterfall(net);
            drain(9);
        }
        assertEquals(Arrays.asList("banner UnifiedBannerView", "banner FrameLayout", "interaction", "interaction", "interaction",
                "interaction"), heard);
        // Shows and clicks (closes where the network has them) reach the reports; t9 is the fallback banner's tt unit.
        String reports = UnionTests.reports();
        // (?s) lets .* span lines, while [^\n]* keeps each event's fields on that event's own
        // report line; the pattern also requires the show to come before the click.
        assertTrue(reports.matches("(?s).*ad_show [^\\n]*unitId=t9, slotId=9, source=tt.*ad_click [^\\n]*unitId=t9, slotId=9, source=tt.*"));
        for (String ad : Arrays.asList("unitId=42, slotId=9, source=ks", "unitId=ssp-unit, slotId=9, source=ssp")) {
            assertTrue(ad, reports.matches("(?s).*ad_show [^\\n]*" + ad + ".*ad_click [^\\n]*" + ad + ".*ad_close [^\\n]*" + ad + ".*"));
        }
    }

    @Test
    public void interactionLoadFromASourceTakesThatNetworksAppId() throws Exception {
        UnionAdSlot slot = slot(9);
        InteractionAdLoader loader = new InteractionAdLoader(slot, interaction());
        // The fallback for tt loads from gdt with gdt's app id.
        loader.startWaterfall("tt");
        assertEquals(AdUnionTool.getAdTool().getAppId("gdt"), slot.getAppId());
        for (String net : Arrays.asList("ks", "ssp")) {
            // A "__sdk__" prefix names a network directly, and each call points the slot's app id
            // at that network.
            loader.loadFromSource("__sdk__" + net, "");
            assertEquals(AdUnionTool.getAdTool().getAppId(net), slot.getAppId());
        }
        // Drained so the loads started here finish within this test.
        drain(9);
    }

    @Test
    public void splashWaterfallMovesOnThenFallsBackToTheOtherNetworkOnce() {
        // gdt has no fill, so the first list moves on to its tt entry.
        GDTAdSdk.noFill = true;
        new SplashWaterfall(slot(9), entries("gdt", "tt"), splash(), 3000).startWaterfall("gdt");
        idle();
        // The list is used up: the single fallback to the other network (tt for gdt) loads next.
        new SplashWaterfall(slot(9), entries("gdt"), splash(), 3000).startWaterfall("gdt");
        idle();
        TTAdSdk.noFill = true;
        // With both gdt and tt failing, the simple loader's single fallback fails as well and the
        // listener hears error 20001.
        new SimpleSplashLoader(slot(9), splash(), 3000).startWaterfall("gdt");
        idle();
        assertEquals(Arrays.asList("splash tt", "splash tt", "error 20001"), heard);
    }

    @Test
    public void listedLoadersTakeTheNextEntryOrTheOtherNetworkAfterAFailure() throws Exception {
        GDTAdSdk.noFill = true;
        new FeedAdLoader(slot(9), entries("gdt", "tt"), feed()).startWaterfall("gdt");
        drain(9);
        // The fallback for a failed gdt feed is tt.
        new FeedAdLoader(slot(9), feed()).startWaterfall("gdt");
        drain(9);
        // gdt fails, so the list moves on to its ks entry.
        new DrawVideoAdLoader(slot(9), entries("gdt", "ks"), draw()).startWaterfall("gdt");
        drain(9);
        // The draw fallback chain: tt goes to gdt, which fails, then to ks.
        new DrawVideoAdLoader(slot(9), draw()).startWaterfall("tt");
        drain(9);
        assertEquals(Arrays.asList("feed tt", "feed tt", "draw ks", "draw ks"), heard);

        heard.clear();
        // From here tt fails too, so every banner and interaction load in this half ends in an
        // error.
        TTAdSdk.noFill = true;
        UnionBannerAd.UnionBannerAdListener banner = banner();
        UnionInteractionAd.UnionInteractionAdListener interaction = interaction();
        new BannerAdLoader(slot(9), new Vector<>(entries("gdt", "tt")), banner).startWaterfall("gdt");
        drain(9);
        // Fallback started from tt tries gdt, which is also set to fail.
        new BannerAdLoader(slot(9), banner).startWaterfall("tt");
        drain(9);
        new InteractionAdLoader(slot(9), entries("tt", "gdt"), interaction).startWaterfall("tt");
        drain(9);
        new InteractionAdLoader(slot(9), interaction).startWaterfall("gdt");
        drain(9);
        // Each waterfall reports once, after its last entry; each fallback tries one network.
        assertEquals(Arrays.asList("banner 20001", "banner 5004", "interaction 5004", "interaction 20001"), heard);
    }
}
