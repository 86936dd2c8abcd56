/*
 * Wraps Baidu's SDK behind the union ad types. Each load builds the network ad on the SDK's
 * context, gives it a listener that turns Baidu callbacks into union events, then starts the load.
 * On success, the network object goes into a union wrapper with an AdInfo2 built from the slot,
 * and the wrapper reaches a listener or an AdLoadState through LoadAnswers. On failure, the feed
 * and interstitial paths let LoadAnswers.next take the error before the listener hears it. One
 * shared receiver for app installs is also registered here.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.adinfo.UnionFeedAdImpl;
import com.lannevel.union.sdk.adinfo.UnionSplashAdImpl;
import com.lannevel.union.sdk.loader.AdLoader;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and shows the Baidu ("ssp") network's ads for the union SDK.
 */
public final class DownloadMonitor {
    /**
     * Shared by every call of start. It stays null until the first start registers a receiver, so
     * later calls register nothing.
     */
    private static InstalledReceiver installedReceiver;

    private DownloadMonitor() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        // The wrapper is made first so the listener below can reach it. Its baiduAd field is
        // assigned before load runs, so the callbacks can read it.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("ssp");
        wrapper.baiduAd = new RewardVideoAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                // AdInfo is attached before the wrapper is handed on, so whoever receives the
                // loaded ad already sees its info.
                wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildBaiduRewardInfo(slot.getSlotId(), slot.getUnitId(), wrapper.baiduAd), slot));
                LoadAnswers.loaded(state, wrapper);
            }

            @Override
            public void onAdFailed(String msg) {
                // Baidu's reward failure gives only a message, so the code passed on is -1.
                LoadAnswers.failed(state, "ssp", -1, msg);
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onAdShow() {
                // Show, click, completion, reward and close all go through RewardEvents with the
                // same wrapper the load delivered.
                RewardEvents.show(wrapper);
            }

            @Override
            public void onAdClick() {
                RewardEvents.click(wrapper);
            }

            @Override
            public void onPlayCompletion() {
                RewardEvents.complete(wrapper);
            }

            @Override
            public void onRewardVerify(boolean verified) {
                // Baidu's verified flag is passed through as it is, while GDT's reward always
                // passes true.
                RewardEvents.reward(wrapper, verified);
            }

            @Override
            public void onAdClose(float playScale) {
                RewardEvents.close(wrapper);
            }
        });
        wrapper.baiduAd.load();
    }

    /** Shows a loaded reward video; a missing or unready one is a failed show. */
    public static void showSspRewardVideo(RewardVideoAd ad, AdInfo2 adInfo) {
        // A null ad and an ad that is not yet ready both end as a failed show reported under ssp.
        // Only a ready ad is shown.
        if (ad != null && ad.isReady()) {
            ad.show();
        } else {
            AdLog.reportAdFail(adInfo, "ssp");
        }
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }

    /** A bidding entry of the dispatch: a full-screen video of the slot's unit. */
    public static void loadBiddingSlot(UnionAdSlot slot, AdLoadState state) {
        // The bidding entry shares the full-screen path, so it answers the state through
        // loadedFullScreen or failed.
        loadFullScreenVideoAd(slot, state);
    }

    /** A feed entry of the dispatch: feed ads of the slot's unit, answered as a full-screen ad. */
    public static void loadFeedSlot(UnionAdSlot slot, AdLoadState state) {
        // No loader is passed here. The feed answer goes to the listener that LoadAnswers builds
        // for the state under ssp.
        load(slot, LoadAnswers.feedListener(state, "ssp"), null, "", false);
    }

    /** An express entry of the dispatch: express feed ads of the slot's unit, answered as a full-screen ad. */
    public static void loadExpressSlot(UnionAdSlot slot, AdLoadState state) {
        loadForOtherSlotType(slot, LoadAnswers.feedListener(state, "ssp"), null, "", false);
    }


    /** Loads a full-screen (express interstitial) ad of the slot's unit. */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadState state) {
        // Created before the listener so onADLoaded can store it in the wrapper. A wrapper gets
        // sspFullScreenAd only once the load succeeds.
        final ExpressInterstitialAd ad = new ExpressInterstitialAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("ssp");
        ad.setLoadListener(new InterstitialListener() {
            @Override
            public void onADLoaded() {
                wrapper.sspFullScreenAd = ad;
                wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildBaiduInterstitialInfo(slot.getSlotId(), slot.getUnitId(), ad), slot));
                // Full-screen answers go through loadedFullScreen, not loaded, even though the
                // wrapper is the reward wrapper type.
                LoadAnswers.loadedFullScreen(state, wrapper);
            }

            @Override
            public void onNoAd(int code, String msg) {
                // Unlike the reward path, this failure carries Baidu's own code.
                LoadAnswers.failed(state, "ssp", code, msg);
            }

            @Override
            public void onADExposed() {
                RewardEvents.show(wrapper);
            }

            @Override
            public void onAdClick() {
                RewardEvents.click(wrapper);
            }

            @Override
            public void onAdClose() {
                RewardEvents.close(wrapper);
            }
        });
        ad.load();
    }

    public static void loadSplashAd(UnionAdSlot slot, AdLoadState state) {
        // The dispatcher's splash entry passes no loader, the state's timeout and no fallback.
        loadSplash(slot, LoadAnswers.splashListener(state, "ssp"), null, "ssp", state.timeoutMs, false);
    }

    /** Loads a splash; a failure moves the loader on, or falls back to the other network. */
    public static void loadSplash(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader,
                                  final String sdkType, final long timeoutMs, final boolean allowFallback) {
        // A one-slot array lets the anonymous listener refer to the SplashAd that is still being
        // built in the same statement. It is filled before load is called, so the callbacks find
        // it set.
        final SplashAd[] holder = new SplashAd[1];
        final UnionSplashAdImpl ad = new UnionSplashAdImpl("ssp");
        holder[0] = new SplashAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new SplashAd.SplashAdListener() {
            @Override
            public void onADLoaded() {
                ad.setBdSplashAd(holder[0]);
                ad.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildBaiduSplashInfo(slot.getSlotId(), slot.getUnitId(), holder[0]), slot));
                // The splash is only loaded here, not shown. The listener gets the impl already
                // holding the Baidu ad and its info.
                listener.onLoad(ad);
            }

            @Override
            public void onAdFailed(String msg) {
                // Routing of the failure, to the loader's next entry or to the other network when
                // fallback is allowed, is left to LoadAnswers.splashFailed, with code -1.
                LoadAnswers.splashFailed(slot, listener, loader, "ssp", sdkType, timeoutMs, allowFallback, -1, msg);
            }

            @Override
            public void onAdPresent() {
                RewardEvents.splashShow(ad);
            }

            @Override
            public void onAdExposed() {
                // Exposure is reported only to the log, while presentation, click and dismissal
                // reach the app through RewardEvents.
                AdLog.reportExposure(ad.getAdInfo());
            }

            @Override
            public void onAdClick() {
                RewardEvents.splashClick(ad);
            }

            @Override
            public void onAdDismissed() {
                RewardEvents.splashEnd(ad);
            }
        });
        holder[0].load();
    }

    /** Loads native feed ads of the slot's unit. */
    public static void load(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader,
                            String src, boolean cache) {
        // A new manager is made for each call, so each load has its own listener and its own map
        // of loaded ads.
        new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId()).loadFeedAd(new BaiduNativeManager.FeedAdListener() {
            // Maps each Baidu response to the union ad built from it. The exposure and click
            // callbacks give back only the response, so this map is how they find the union ad's
            // listener.
            private final Map<NativeResponse, UnionFeedAd> loaded = new HashMap<>();

            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (NativeResponse ad : ads) {
                    // Each response becomes one union ad. An empty response list gives the
                    // listener an empty list, not an error.
                    feedAds.add(new UnionFeedAdImpl(ad, RewardEvents.fromSlot(AdInfo2.buildBaiduNativeInfo(slot.getSlotId(), slot.getUnitId(), ad), slot), true, slot));
                    // The ad just added is the last in the list, so it is mapped under its
                    // response.
                    loaded.put(ad, feedAds.get(feedAds.size() - 1));
                }
                listener.onLoad(feedAds);
            }

            @Override
            public void onNoAd(int code, String msg) {
                // The error reaches the listener only when LoadAnswers.next returns false for the
                // loader.
                if (!LoadAnswers.next(loader, "ssp")) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onADExposed(NativeResponse ad) {
                // When RewardEvents yields no listener, the show is dropped. Otherwise the show is
                // sent with a null view and type 0.
                UnionFeedAd.InteractionListener feedListener = RewardEvents.feedListener(loaded.get(ad));
                if (feedListener != null) {
                    feedListener.onAdShow(null, 0);
                }
            }

            @Override
            public void onAdClick(NativeResponse ad) {
                // The union layouts hand their taps on themselves; taps on the SDK's own view
                // (slot type 0) come only here.
                UnionFeedAd.InteractionListener feedListener = RewardEvents.feedListener(loaded.get(ad));
                if (feedListener != null && slot.getSlotType() == 0) {
                    feedListener.onAdClicked(null, 0);
                }
            }
        });
    }

    /** Loads express feed ads of the slot's unit, for slot types other than the banner style. */
    public static void loadForOtherSlotType(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader,
                                            String src, boolean cache) {
        // This listener forwards only the load answer and the no-ad error. Express responses are
        // not mapped, so no later events are routed from here.
        new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId()).loadExpressAd(new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> ads) {
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (ExpressResponse ad : ads) {
                    feedAds.add(new UnionFeedAdImpl(ad, RewardEvents.fromSlot(AdInfo2.buildBaiduExpressInfo(slot.getSlotId(), slot.getUnitId(), ad), slot), true, slot));
                }
                listener.onLoad(feedAds);
            }

            @Override
            public void onNoAd(int code, String msg) {
                if (!LoadAnswers.next(loader, "ssp")) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /** Loads an interstitial of the slot's unit; a failure moves the loader on, else the listener hears it. */
    public static void load(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoader loader,
                            String src, boolean cache) {
        final ExpressInterstitialAd ad = new ExpressInterstitialAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        ad.setLoadListener(new InterstitialListener() {
            // Set when the load succeeds, and read by the exposure, click and close reports.
            private AdInfo2 info;

            @Override
            public void onADLoaded() {
                info = RewardEvents.fromSlot(AdInfo2.buildBaiduInterstitialInfo(slot.getSlotId(), slot.getUnitId(), ad), slot);
                // The union interaction ad is a lambda that ignores the activity it is given and
                // shows the Baidu interstitial it captured.
                listener.onLoad(activity -> ad.show());
            }

            @Override
            public void onADExposed() {
                AdLog.reportShow(info);
            }

            @Override
            public void onAdClick() {
                AdLog.reportClick(info);
            }

            @Override
            public void onAdClose() {
                AdLog.reportClose(info);
            }

            @Override
            public void onNoAd(int code, String msg) {
                if (!LoadAnswers.next(loader, "ssp")) {
                    listener.onError(code, msg);
                }
            }
        });
        ad.load();
    }

    /** The interstitial events a load does not follow. */
    private abstract static class InterstitialListener implements ExpressInterstitialAd.ExpressInterstitialListener {
        /**
         * Gives empty defaults for exposure, click and close, so each load's listener overrides
         * only the events it follows. The load answers are left to each subclass.
         */
        @Override
        public void onADExposed() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClose() {
        }
    }

    /** Starts watching app installs: each added package starts a check of the pending ads. */
    public static synchronized void start() {
        // Because start is synchronized, two threads cannot both see null and register two
        // receivers.
        if (installedReceiver == null) {
            installedReceiver = new InstalledReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: URI, so the filter needs this data scheme to
            // match them.
            filter.addDataScheme("package");
            AdUnionTool.getAdTool().getContext().registerReceiver(installedReceiver, filter);
        }
    }

    /** The app of a pending Baidu ad was installed: reported; false when the ad is not Baidu's. */
    public static boolean checkInstallStatus(String packageName, int status) {
        // The result is whatever InstalledReceiver.reportInstall returns for this package under
        // the ssp tag.
        return InstalledReceiver.reportInstall(packageName, "ssp", status);
    }
}
