/*
 * Drives PtgNativeAdn through load, view registration, win and loss notices, destroy and native
 * video playback against PtgAdSdk. It checks the products the adn builds, the listener calls, the
 * engine's recorded events, and the private maps adMap, videoViews and adAdapters, which are read
 * by reflection. Each test gets a fresh environment, engine context and adn listening through a
 * recorder. PtgAdSdk.noFill is a static switch, so tearDown turns it off again. Loaded ads are
 * delivered through the main looper, so every test idles it before asserting.
 */
package com.elravo.adn.ptg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elravo.api.RequestInfo;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.BaseAdAdapter;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.player.NativeVideoView;
import com.elravo.sdk.ui.AdContainerView;
import com.ptg.adsdk.lib.PtgAdSdk;
import com.ptg.adsdk.lib.PtgStandInAds;
import com.ptg.adsdk.lib.model.AdSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PtgNativeAdnTest {

    /**
     * Receives the adapters that a load delivers.
     */
    private final List<BaseAdAdapter> adapters = new ArrayList<>();
    /**
     * Receives "error:code" strings from failed loads.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Receives the listener events written by the recorder, such as "shown" and "clicked".
     */
    private final List<String> heard = new ArrayList<>();
    private AdEngineContext engine;
    private PtgNativeAdn adn;

    @Before
    public void setUp() throws Exception {
        NoahTestEnv.install("{}");
        // The engine records strings such as "70:31,native-1": a code, then the placement's adn id
        // 31 and its placement id.
        engine = new AdEngineContext("feed", "s1", new RequestInfo(), 0);
        adn = new PtgNativeAdn(PtgTestSupport.placement("native-1"), engine);
        adn.setEventListener(PtgTestSupport.recorder(heard));
    }

    @After
    public void tearDown() {
        PtgAdSdk.noFill = false;
    }

    @Test
    public void loadGivesProductsWithTheAdsMaterial() throws Exception {
        adn.load(PtgTestSupport.collector(adapters, errors));
        // Loaded ads only arrive once the main looper runs.
        PtgTestSupport.idle(0);

        AdnProductImpl product = adapters.get(0).getProduct();
        assertTrue(product.getTitle().startsWith("PTG ad native-1-"));
        assertEquals("slot native-1", product.getDescription());
        // A non-video ad from this placement gets create type 1.
        assertEquals(1, product.getCreateType());
        assertFalse(product.isVideo());
        assertTrue(product.getBackgroundDrawable() != null);
        // The media view's first child is the image view; pictured waits for its image, which is
        // decoded off the main thread.
        assertTrue(PtgTestSupport.pictured((ImageView) ((ViewGroup) adn.getMediaView(adapters.get(0))).getChildAt(0)));
        assertTrue(engine.getEvents().contains("70:31,native-1"));
        assertTrue(adn.isValid());
    }

    @Test
    public void noFillAnswersTheSdksError() {
        // With no fill, the adn passes the SDK's code 40004 on as its error and delivers no
        // adapters.
        PtgAdSdk.noFill = true;
        adn.load(PtgTestSupport.collector(adapters, errors));
        PtgTestSupport.idle(0);
        assertEquals(List.of("error:40004"), errors);
        assertTrue(adapters.isEmpty());
    }

    @Test
    public void registeredViewsReportShowAndClickAndBids() {
        adn.load(PtgTestSupport.collector(adapters, errors));
        PtgTestSupport.idle(0);
        BaseAdAdapter adapter = adapters.get(0);
        // adMap links each adapter to the SDK ad it wraps, so the test can check what the adn
        // reported on that ad.
        PtgStandInAds.NativeAd ad = (PtgStandInAds.NativeAd) PtgTestSupport.<java.util.Map<?, ?>>field(adn, "adMap").get(adapter);
        View cta = new View(RuntimeEnvironment.getApplication());
        // After registration, the show is reported once the looper runs, and the click is reported
        // when cta is clicked.
        adn.registerViewForInteraction(adapter, new FrameLayout(RuntimeEnvironment.getApplication()),
                Collections.singletonList(cta), null, null);
        PtgTestSupport.idle(0);
        cta.performClick();
        // A win at 150 is kept on the ad as given, and the following loss with reason 2 shows up
        // on the ad as loss code "1001".
        adn.sendWinNotification(adapter, 150);
        adn.sendLossNotification(adapter, 150, 2);

        assertEquals(List.of("shown", "clicked"), heard);
        assertTrue(engine.getEvents().containsAll(List.of("97:31,native-1", "98:31,native-1")));
        assertEquals(Integer.valueOf(150), ad.winPrice);
        assertEquals("1001", ad.lossCode);

        // After destroy, the wrapped ad is no longer ready and the adn is no longer valid.
        adn.destroy(adapter);
        assertFalse(ad.isReady());
        assertFalse(adn.isValid());
    }

    @Test
    public void videoSlotGetsAVideoAdWithItsCoverAndAPlayerThatReportsToTheSdk() throws Exception {
        // Gives every media source a 30000 ms duration so the shadow MediaPlayer can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // This placement id yields a video ad, which gets create type 4.
        adn = new PtgNativeAdn(PtgTestSupport.placement("native-video-1"), engine);
        adn.load(PtgTestSupport.collector(adapters, errors));
        PtgTestSupport.idle(0);
        PtgContainerAdapter adapter = (PtgContainerAdapter) adapters.get(0);
        PtgStandInAds.NativeAd video = (PtgStandInAds.NativeAd) PtgTestSupport.<java.util.Map<?, ?>>field(adn, "adMap").get(adapter);

        View media = adn.getMediaView(adapter);
        // For a video ad, the cover image is the media view's second child.
        assertTrue(PtgTestSupport.pictured((ImageView) ((ViewGroup) media).getChildAt(1)));
        ((NativeVideoView) media).play();
        PtgTestSupport.idle(0);

        assertTrue(adapter.isVideoAd());
        assertEquals(4, adapter.getProduct().getCreateType());
        assertSame(media, PtgTestSupport.<java.util.Map<?, ?>>field(adn, "videoViews").get(adapter));
        assertEquals(List.of("start"), video.videoReports);
        // The cover is hidden once playback has started.
        assertEquals(View.GONE, ((NativeVideoView) media).getChildAt(1).getVisibility());
        AdContainerView container = (AdContainerView) adapter.getContainerView();
        // The adapter's container view is left with no children.
        assertEquals(0, container.getChildCount());
        // A null adapter gives no media view.
        assertNull(adn.getMediaView(null));
    }

    @Test
    public void twoVideoAdsEachPlayTheirOwnVideoAndReportToTheirOwnAd() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        PtgStandInAds.NativeAd first = new PtgStandInAds.NativeAd(new AdSlot.Builder().setPtgSlotId("native-video-1").build(), true);
        PtgStandInAds.NativeAd second = new PtgStandInAds.NativeAd(new AdSlot.Builder().setPtgSlotId("native-video-1").build(), true);
        // The SDK ads are fed straight to onAdsLoaded without calling load; adAdapters then holds
        // one adapter per ad, in the same order.
        adn.onAdsLoaded(List.of(first, second));
        List<BaseAdAdapter> loaded = PtgTestSupport.field(adn, "adAdapters");

        // A view is created for the first ad but never played.
        adn.getMediaView(loaded.get(0));
        NativeVideoView media = (NativeVideoView) adn.getMediaView(loaded.get(1));
        media.play();
        PtgTestSupport.idle(0);

        // videoViews keeps a separate view per adapter, and only the played ad reports a start.
        assertNotSame(media, PtgTestSupport.<java.util.Map<?, ?>>field(adn, "videoViews").get(loaded.get(0)));
        assertEquals(List.of("start"), second.videoReports);
        assertTrue(first.videoReports.isEmpty());
    }

    @Test
    public void anUnplayableVideoKeepsItsCoverAndReportsTheErrorNotAStart() {
        // This test sets no media info for the source, so playback is expected to fail.
        PtgStandInAds.NativeAd video = new PtgStandInAds.NativeAd(new AdSlot.Builder().setPtgSlotId("native-1").build(), true);
        adn.onAdsLoaded(Collections.singletonList(video));
        BaseAdAdapter adapter = PtgTestSupport.<List<BaseAdAdapter>>field(adn, "adAdapters").get(0);
        // The callback records only start and error, which shows that the error arrives in place
        // of a start.
        adapter.setVideoLifeCallback(new IVideoLifeCallback() {
            public void onVideoStart() {
                heard.add("start");
            }

            public void onVideoPause() {
            }

            public void onVideoComplete() {
            }

            public void onVideoError(int what, int extra) {
                heard.add("error:" + what);
            }
        });

        NativeVideoView media = (NativeVideoView) adn.getMediaView(adapter);
        media.play();
        PtgTestSupport.idle(0);

        // The error code 1 reaches the callback, nothing is reported on the ad, and the cover
        // stays visible.
        assertEquals(List.of("error:1"), heard);
        assertTrue(video.videoReports.isEmpty());
        assertEquals(View.VISIBLE, media.getChildAt(1).getVisibility());
    }
}
