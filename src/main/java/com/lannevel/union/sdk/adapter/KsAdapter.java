/*
 * Turns union ad slots into requests to the ks ad SDK and routes each answer back to whoever
 * asked. Each load builds a KsScene whose position id is the slot's unit id parsed as a long, then
 * calls the SDK's load manager. On success the SDK ad is wrapped with an AdInfo2 that
 * RewardEvents.fromSlot fills with the slot's values. The loads that take an AdLoadState answer
 * through LoadAnswers, which moves a waterfall loader on or tells the app's listener. The
 * listener-based feed, interstitial and draw loads first try to move the given AdLoader on, and
 * tell their listener only when it cannot move. Full-screen and interstitial ads get interaction
 * listeners that forward show, click and close events to the reports and the app's listener.
 */
package com.lannevel.union.sdk.adapter;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.DrawVideoAdImpl;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.adinfo.UnionFeedAdImpl;
import com.lannevel.union.sdk.adinfo.UnionSplashAdImpl;
import com.lannevel.union.sdk.loader.AdLoader;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.PkgInstallUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the Kuaishou ("ks") network's ads for the union SDK and follows their app clicks.
 */
public final class KsAdapter {
    private KsAdapter() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        // This load builds its own scene with adNum fixed at 1 instead of calling scene(slot), so
        // the slot's ad count does not apply here. For example, a unit id of "abc" throws, and the
        // load fails with code -1 and "bad ks unit id abc" before the SDK is called.
        KsScene scene;
        try {
            scene = new KsScene.Builder(Long.parseLong(slot.getUnitId())).adNum(1).build();
        } catch (NumberFormatException e) {
            LoadAnswers.failed(state, "ks", -1, "bad ks unit id " + slot.getUnitId());
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LoadAnswers.failed(state, "ks", code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                // A null or empty answer counts as a failure with code -1, so the waterfall moves
                // on instead of reading an element that is not there.
                if (ads == null || ads.isEmpty()) {
                    LoadAnswers.failed(state, "ks", -1, "no ks ad");
                    return;
                }
                // Only the first ad is used. Its info is built from that ad and then overlaid with
                // the slot's waterfall values.
                AdInfo2 info = AdInfo2.buildKsRewardInfo(slot.getSlotId(), slot.getUnitId(), ads.get(0));
                LoadAnswers.loaded(state, new RewardVideoAdWrapper(ads.get(0), RewardEvents.fromSlot(info, slot)));
            }
        });
    }

    /** The app of a ks ad was clicked (its download starts): its ad is kept to follow the install. */
    public static void handleAppClick(String packageName, AdInfo2 adInfo) {
        // The ad is stored under the package name, the same key that checkInstallStatus passes on
        // when that package's install is reported.
        PkgInstallUtils.cacheAdInfoList(packageName, adInfo);
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }

    /** A bidding entry of the dispatch: a full-screen video of the slot's unit. */
    public static void loadBiddingSlot(UnionAdSlot slot, AdLoadState state) {
        // A bidding entry is always answered with a full-screen video, whatever kind of ad the
        // slot asks for.
        loadFullScreenVideoAd(slot, state);
    }

    /** A feed or express entry of the dispatch: the slot unit's feed ads, answered as a full-screen ad. */
    public static void loadFeedSlot(UnionAdSlot slot, AdLoadState state) {
        // No AdLoader is passed, so LoadAnswers.next returns false and a failure reaches
        // feedListener's onError, which hands it to LoadAnswers.failed and from there to the
        // state's loader.
        load(slot, LoadAnswers.feedListener(state, "ks"), null, "", false);
    }

    public static void loadExpressSlot(UnionAdSlot slot, AdLoadState state) {
        loadFeedSlot(slot, state);
    }


    /** Loads a full-screen video of the slot's unit; it reaches the loader as a video ad. */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadState state) {
        // A null scene means the unit id did not parse; the load fails with -1 before the SDK is
        // called.
        KsScene scene = scene(slot);
        if (scene == null) {
            LoadAnswers.failed(state, "ks", -1, "bad ks unit id " + slot.getUnitId());
            return;
        }
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LoadAnswers.failed(state, "ks", code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
                // The wrapper carries the network tag "ks" and holds the SDK ad. Its info is
                // attached before the interaction listener is set, so every RewardEvents call made
                // from those events finds the info.
                final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("ks");
                wrapper.ksFullScreenAd = ads.get(0);
                wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildKsFullScreenInfo(slot.getSlotId(), slot.getUnitId(), ads.get(0)), slot));
                // The listener is set before the loader hears of the ad, so events from any later
                // show pass through RewardEvents to the reports and to the app's listener.
                ads.get(0).setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onVideoPlayStart() {
                        RewardEvents.show(wrapper);
                    }

                    @Override
                    public void onAdClicked() {
                        RewardEvents.click(wrapper);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        RewardEvents.complete(wrapper);
                    }

                    @Override
                    public void onSkippedVideo() {
                        RewardEvents.skip(wrapper);
                    }

                    @Override
                    public void onPageDismiss() {
                        RewardEvents.close(wrapper);
                    }
                });
                LoadAnswers.loadedFullScreen(state, wrapper);
            }
        });
    }

    public static void loadSplashAd(UnionAdSlot slot, AdLoadState state) {
        // A dispatched splash passes no loader and no fallback. A failure therefore skips both
        // paths in splashFailed and reaches the splash listener's onError, which calls
        // LoadAnswers.failed for the state.
        loadSplash(slot, LoadAnswers.splashListener(state, "ks"), null, "ks", false);
    }

    /** Loads a splash; a failure moves the loader on, or falls back to the other network. */
    public static void loadSplash(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader,
                                  final String sdkType, final boolean allowFallback) {
        KsScene scene = scene(slot);
        if (scene == null) {
            // splashFailed receives a timeout of 0. With fallback allowed, it builds a
            // SimpleSplashLoader with that timeout and starts it with "ks".
            LoadAnswers.splashFailed(slot, listener, loader, "ks", sdkType, 0, allowFallback, -1, "bad ks unit id " + slot.getUnitId());
            return;
        }
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                // SDK errors take the same path as a bad unit id, but carry the SDK's own code and
                // message.
                LoadAnswers.splashFailed(slot, listener, loader, "ks", sdkType, 0, allowFallback, code, msg);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                // A loaded splash goes straight to the listener, not through the loader.
                listener.onLoad(new UnionSplashAdImpl(ad, RewardEvents.fromSlot(AdInfo2.buildKsSplashInfo(slot.getSlotId(), slot.getUnitId(), ad), slot)));
            }
        });
    }

    /** Loads feed ads of the slot's unit; a failure moves the loader on, else the listener hears it. */
    public static void load(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader,
                            String src, boolean cache) {
        KsScene scene = scene(slot);
        if (scene == null) {
            // For a bad unit id, the listener hears the error directly and the loader is not moved
            // on.
            listener.onError(-1, "bad ks unit id " + slot.getUnitId());
            return;
        }
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // next returns true only when a loader is present and not exhausted. In that case
                // the waterfall has taken its next entry and the listener hears nothing.
                if (!LoadAnswers.next(loader, "ks")) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> ads) {
                List<UnionFeedAd> feedAds = new ArrayList<>();
                // Each returned ad gets its own info and wrapper, and the list keeps the SDK's
                // order.
                for (KsFeedAd ad : ads) {
                    feedAds.add(new UnionFeedAdImpl(ad, RewardEvents.fromSlot(AdInfo2.buildKsFeedInfo(slot.getSlotId(), slot.getUnitId(), ad), slot), true, slot));
                }
                listener.onLoad(feedAds);
            }
        });
    }

    /** Loads an interstitial of the slot's unit; a failure moves the loader on, else the listener hears it. */
    public static void load(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoader loader,
                            String src, boolean cache) {
        KsScene scene = scene(slot);
        if (scene == null) {
            listener.onError(-1, "bad ks unit id " + slot.getUnitId());
            return;
        }
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (!LoadAnswers.next(loader, "ks")) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onInterstitialAdLoad(final List<KsInterstitialAd> ads) {
                // A single info object is built for the first ad and shared by the show, click and
                // close reports below.
                final AdInfo2 info = RewardEvents.fromSlot(AdInfo2.buildKsInterstitialInfo(slot.getSlotId(), slot.getUnitId(), ads.get(0)), slot);
                ads.get(0).setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLog.reportShow(info);
                    }

                    @Override
                    public void onAdClicked() {
                        AdLog.reportClick(info);
                    }

                    @Override
                    public void onAdClosed() {
                        AdLog.reportClose(info);
                    }

                    // A page dismiss is neither reported nor forwarded; only onAdClosed reports
                    // the close.
                    @Override
                    public void onPageDismiss() {
                    }
                });
                // The listener receives a show action rather than the ad. It plays the first ad in
                // the activity the app passes, with a default play config.
                listener.onLoad(activity -> ads.get(0).showInterstitialAd(activity, new KsVideoPlayConfig.Builder().build()));
            }
        });
    }

    /** Loads draw videos of the slot's unit; they reach the listener as union draw ads. */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                       String src, boolean cache) {
        KsScene scene = scene(slot);
        if (scene == null) {
            listener.onError(-1, "bad ks unit id " + slot.getUnitId());
            return;
        }
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (!LoadAnswers.next(loader, "ks")) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> ads) {
                List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                for (KsDrawAd ad : ads) {
                    // Each draw ad gets its own info, and the slot's scene is passed along with
                    // it.
                    AdInfo2 info = RewardEvents.fromSlot(AdInfo2.buildKsDrawInfo(slot.getSlotId(), slot.getUnitId(), ad), slot);
                    drawAds.add(new DrawVideoAdImpl(ad, info, slot.getScene(), slot));
                }
                listener.onLoad(drawAds);
            }
        });
    }

    /** The request of the slot's unit, or null when the unit id is not a ks position id. */
    private static KsScene scene(UnionAdSlot slot) {
        try {
            // The ad count is raised to at least 1: a count of 0 or -2 asks for 1 ad, while 3 asks
            // for 3.
            return new KsScene.Builder(Long.parseLong(slot.getUnitId())).adNum(Math.max(slot.getAdCount(), 1)).build();
        } catch (NumberFormatException e) {
            // Null tells each caller that the unit id is not a number, and each caller answers
            // with code -1.
            return null;
        }
    }

    /** The app of a pending KS ad was installed: reported; false when the ad is not KS's. */
    public static boolean checkInstallStatus(String packageName, int status) {
        // The result of InstalledReceiver for the "ks" tag is returned unchanged.
        return InstalledReceiver.reportInstall(packageName, "ks", status);
    }
}
