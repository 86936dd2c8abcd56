/*
 * Wraps Tencent's GDT SDK behind the union ad types. Each load creates the network ad with a
 * listener that turns GDT callbacks into union events, then starts it. A success wraps the GDT
 * object with an AdInfo2 built from the slot. Reward, full-screen and dispatcher entries answer an
 * AdLoadState through LoadAnswers. Banner, feed, interstitial and draw loads answer their
 * listener, unless LoadAnswers.next takes the failure. Splash ads are only fetched on load and are
 * shown later into a container. The remaining methods follow GDT app downloads, install prompts
 * and installs.
 */
package com.lannevel.union.sdk.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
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
import com.lannevel.union.sdk.bridge.GdtDownloadCallback;
import com.lannevel.union.sdk.loader.AdLoader;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and shows the Tencent GDT network's ads for the union SDK.
 */
public final class GdtAdapter {
    private GdtAdapter() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        // The wrapper exists before the RewardVideoAD so the callbacks can fill it. gdtAd is
        // assigned before loadAD runs, so onADLoad can read it.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("gdt");
        wrapper.gdtAd = new RewardVideoAD(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new RewardVideoAD.RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // AdInfo is set before the state hears the load, so the delivered wrapper already
                // has it.
                wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildGdtRewardInfo(slot.getSlotId(), slot.getUnitId(), wrapper.gdtAd), slot));
                LoadAnswers.loaded(state, wrapper);
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                RewardEvents.show(wrapper);
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward map is not read, and every GDT reward call counts as verified.
                RewardEvents.reward(wrapper, true);
            }

            @Override
            public void onADClick() {
                RewardEvents.click(wrapper);
            }

            @Override
            public void onVideoComplete() {
                RewardEvents.complete(wrapper);
            }

            @Override
            public void onADClose() {
                RewardEvents.close(wrapper);
            }

            @Override
            public void onError(AdError error) {
                // A load error passes GDT's own code and message on to the state.
                LoadAnswers.failed(state, "gdt", error.getErrorCode(), error.getErrorMsg());
            }
        });
        wrapper.gdtAd.loadAD();
    }

    /** Shows a loaded reward video over the app's activity; an expired one is a failed show. */
    public static void showGdtRewardVideo(RewardVideoAD ad, AdInfo2 adInfo) {
        // An ad that is no longer valid is reported as a failed gdt show instead of being shown.
        if (ad.isValid()) {
            // The ad is shown over the activity that UnionActivityUtils returns as the current
            // non-ad one.
            ad.showAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
        } else {
            AdLog.reportAdFail(adInfo, "gdt");
        }
    }

    /** Shows a loaded splash ad in the container; an expired one is a failed show. */
    public static void showSplash(ViewGroup container, SplashAD ad, AdInfo2 adInfo) {
        // A null splash or one that is no longer valid is reported as a failed gdt show rather
        // than shown.
        if (ad != null && ad.isValid()) {
            ad.showAd(container);
        } else {
            AdLog.reportAdFail(adInfo, "gdt");
        }
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }

    /** A bidding entry of the dispatch: a full-screen video of the slot's unit. */
    public static void loadBiddingSlot(UnionAdSlot slot, AdLoadState state) {
        // Same path as a full-screen load, so the bidding answer comes through loadedFullScreen or
        // failed.
        loadFullScreenVideoAd(slot, state);
    }

    /** A feed entry of the dispatch: feed ads of the slot's unit, answered as a full-screen ad. */
    public static void loadFeedSlot(UnionAdSlot slot, AdLoadState state) {
        // No loader is passed. The answer goes to the listener that LoadAnswers builds for the
        // state under gdt.
        load(slot, LoadAnswers.feedListener(state, "gdt"), null, "", false);
    }

    /** An express entry of the dispatch: express feed ads of the slot's unit, answered as a full-screen ad. */
    public static void loadExpressSlot(UnionAdSlot slot, AdLoadState state) {
        loadForOtherSlotType(slot, LoadAnswers.feedListener(state, "gdt"), null, "", false);
    }


    /** Loads a full-screen video (a video interstitial) of the slot's unit. */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadState state) {
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("gdt");
        // UnifiedInterstitialAD is given the current activity here, not the SDK context used by
        // the other loads.
        wrapper.gdtFullScreenAd = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(),
                new InterstitialListener() {
                    @Override
                    public void onADReceive() {
                        // The true flag marks the full-screen build. The plain interstitial load
                        // passes false.
                        wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildGdtInterstitialInfo(slot.getSlotId(), slot.getUnitId(), wrapper.gdtFullScreenAd, true), slot));
                        LoadAnswers.loadedFullScreen(state, wrapper);
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        LoadAnswers.failed(state, "gdt", error.getErrorCode(), error.getErrorMsg());
                    }

                    @Override
                    public void onADExposure() {
                        RewardEvents.show(wrapper);
                    }

                    @Override
                    public void onADClicked() {
                        RewardEvents.click(wrapper);
                    }

                    @Override
                    public void onVideoComplete() {
                        RewardEvents.complete(wrapper);
                    }

                    @Override
                    public void onADClosed() {
                        RewardEvents.close(wrapper);
                    }
                });
        wrapper.gdtFullScreenAd.loadFullScreenAD();
    }

    public static void loadSplashAd(UnionAdSlot slot, AdLoadState state) {
        // Splash entries from the dispatcher pass no loader and no fallback. The state's timeout
        // becomes the fetch timeout.
        loadSplash(slot, LoadAnswers.splashListener(state, "gdt"), null, "gdt", state.timeoutMs, false);
    }

    /** Fetches a splash; a failure moves the loader on, or falls back to the other network. */
    public static void loadSplash(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader,
                                  final String sdkType, final long timeoutMs, final boolean allowFallback) {
        // A one-slot array lets the listener reach the SplashAD created in the same statement. It
        // is set before fetchAdOnly runs.
        final SplashAD[] holder = new SplashAD[1];
        final UnionSplashAdImpl ad = new UnionSplashAdImpl("gdt");
        // timeoutMs is narrowed to int for this constructor. For example, 3000L passes as 3000,
        // but a value above Integer.MAX_VALUE does not keep its value through the cast.
        holder[0] = new SplashAD(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new SplashAD.SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                // The expiry time given to onADLoaded is not kept. Validity is asked of the
                // SplashAD later, in showSplash.
                ad.setSplashAd(holder[0]);
                ad.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildGdtSplashInfo(slot.getSlotId(), slot.getUnitId(), holder[0]), slot));
                listener.onLoad(ad);
            }

            @Override
            public void onNoAD(AdError error) {
                // Routing of the failure, to the loader's next entry or to the other network when
                // fallback is allowed, is left to LoadAnswers.splashFailed, with GDT's code and
                // message.
                LoadAnswers.splashFailed(slot, listener, loader, "gdt", sdkType, timeoutMs, allowFallback, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                RewardEvents.splashShow(ad);
            }

            @Override
            public void onADExposure() {
                // Exposure goes only to the log, while presentation, click and dismissal reach the
                // app through RewardEvents.
                AdLog.reportExposure(ad.getAdInfo());
            }

            @Override
            public void onADClicked() {
                RewardEvents.splashClick(ad);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // The union splash listener has no countdown to hand this to.
            }

            @Override
            public void onADDismissed() {
                RewardEvents.splashEnd(ad);
            }
        }, (int) timeoutMs);
        // fetchAdOnly loads without showing. The showing is done by showAd in showSplash, with the
        // app's container.
        holder[0].fetchAdOnly();
    }

    /** Loads a banner of the slot's unit; a failure moves the loader on, else the listener hears it. */
    public static void loadBannerAd(UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdLoader loader,
                                    String src, boolean cache) {
        // The holder lets the listener hand out the banner view created in this same statement.
        final UnifiedBannerView[] holder = new UnifiedBannerView[1];
        holder[0] = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new UnifiedBannerView.UnifiedBannerADListener() {
            private AdInfo2 info;

            @Override
            public void onADReceive() {
                info = RewardEvents.fromSlot(AdInfo2.buildGdtBannerInfo(slot.getSlotId(), slot.getUnitId(), holder[0]), slot);
                // The loaded union banner is a lambda that returns the GDT banner view itself.
                listener.onLoad(() -> holder[0]);
            }

            @Override
            public void onNoAD(AdError error) {
                // The error reaches the listener only when LoadAnswers.next returns false for the
                // loader.
                if (!LoadAnswers.next(loader, "gdt")) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADExposure() {
                // info is null until onADReceive runs. The show, click and close reports read
                // whatever it holds at that moment.
                AdLog.reportShow(info);
            }

            @Override
            public void onADClicked() {
                AdLog.reportClick(info);
            }

            @Override
            public void onADClosed() {
                AdLog.reportClose(info);
            }
        });
        holder[0].loadAD();
    }

    /** Loads native (banner style) feed ads of the slot's unit. */
    public static void load(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader,
                            String src, boolean cache) {
        // Each call asks for at least one ad: an ad count of 0 or less becomes 1, while 3 stays 3.
        new NativeUnifiedAD(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new NativeUnifiedAD.NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (NativeUnifiedADData ad : ads) {
                    // The impl is built from the data and the slot, and its AdInfo2 is set
                    // afterwards. The Baidu path passes the info to the constructor instead.
                    UnionFeedAdImpl feedAd = new UnionFeedAdImpl(ad, slot);
                    feedAd.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildGdtNativeInfo(slot.getSlotId(), slot.getUnitId(), ad), slot));
                    feedAds.add(feedAd);
                }
                listener.onLoad(feedAds);
            }

            @Override
            public void onNoAD(AdError error) {
                if (!LoadAnswers.next(loader, "gdt")) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }).loadData(Math.max(slot.getAdCount(), 1));
    }

    /** Loads express feed ads of the slot's unit, for slot types other than the banner style. */
    public static void loadForOtherSlotType(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader,
                                            String src, boolean cache) {
        // Express ads are sized to full width with automatic height. As in the native load, the
        // count sent with loadAD is kept at least one.
        new NativeExpressAD(AdUnionTool.getAdTool().getContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), slot.getUnitId(),
                new ExpressListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        List<UnionFeedAd> feedAds = new ArrayList<>();
                        for (NativeExpressADView ad : ads) {
                            UnionFeedAdImpl feedAd = new UnionFeedAdImpl(ad);
                            feedAd.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildGdtExpressInfo(slot.getSlotId(), slot.getUnitId(), ad, false), slot));
                            feedAds.add(feedAd);
                            // Each view is mapped to its union ad in the inherited map. The
                            // render, exposure, click and close callbacks give only the view, so
                            // this map is how they find the ad.
                            loaded.put(ad, feedAd);
                        }
                        listener.onLoad(feedAds);
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        if (!LoadAnswers.next(loader, "gdt")) {
                            listener.onError(error.getErrorCode(), error.getErrorMsg());
                        }
                    }
                }).loadAD(Math.max(slot.getAdCount(), 1));
    }

    /** Loads an interstitial of the slot's unit; a failure moves the loader on, else the listener hears it. */
    public static void load(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoader loader,
                            String src, boolean cache) {
        final UnifiedInterstitialAD[] holder = new UnifiedInterstitialAD[1];
        holder[0] = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new InterstitialListener() {
            private AdInfo2 info;

            @Override
            public void onADReceive() {
                // false here marks the plain interstitial build, against true in the full-screen
                // load.
                info = RewardEvents.fromSlot(AdInfo2.buildGdtInterstitialInfo(slot.getSlotId(), slot.getUnitId(), holder[0], false), slot);
                // The union interaction ad ignores the activity it is given and shows the captured
                // interstitial.
                listener.onLoad(activity -> holder[0].show());
            }

            @Override
            public void onADExposure() {
                AdLog.reportShow(info);
            }

            @Override
            public void onADClicked() {
                AdLog.reportClick(info);
            }

            @Override
            public void onADClosed() {
                AdLog.reportClose(info);
            }

            @Override
            public void onNoAD(AdError error) {
                if (!LoadAnswers.next(loader, "gdt")) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        });
        holder[0].loadAD();
    }

    /** Loads native video ads of the slot's unit as draw videos. */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                       String src, boolean cache) {
        // Makes the same native request as the feed load, asking for at least one ad. Each result
        // becomes a draw video ad carrying the slot's scene and its own AdInfo2.
        new NativeUnifiedAD(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new NativeUnifiedAD.NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                for (NativeUnifiedADData ad : ads) {
                    AdInfo2 info = RewardEvents.fromSlot(AdInfo2.buildGdtNativeInfo(slot.getSlotId(), slot.getUnitId(), ad), slot);
                    drawAds.add(new DrawVideoAdImpl(ad, info, slot.getScene(), slot));
                }
                listener.onLoad(drawAds);
            }

            @Override
            public void onNoAD(AdError error) {
                if (!LoadAnswers.next(loader, "gdt")) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }).loadData(Math.max(slot.getAdCount(), 1));
    }

    /** The interstitial events a load does not follow. */
    private abstract static class InterstitialListener implements UnifiedInterstitialAD.UnifiedInterstitialADListener {
        /**
         * Gives empty defaults for video caching, opening, exposure, click, completion and close,
         * so each load's listener overrides only what it follows.
         */
        @Override
        public void onVideoCached() {
        }

        @Override
        public void onADOpened() {
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADClicked() {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onADClosed() {
        }
    }

    /** Hands the express ads' events on to the app's listeners of the union feed ads loaded from them. */
    private abstract static class ExpressListener implements NativeExpressAD.NativeExpressADListener {
        /**
         * There is one map per listener instance, filled by the subclass when ads load. A view the
         * map does not hold gives null.
         */
        final Map<NativeExpressADView, UnionFeedAd> loaded = new HashMap<>();

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            UnionFeedAd.InteractionListener listener = RewardEvents.feedListener(loaded.get(view));
            if (listener != null) {
                // A GDT render failure gives no code or message, so a fixed message and -1 are
                // sent with the view.
                listener.onRenderFail(view, "render fail", -1);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            UnionFeedAd.InteractionListener listener = RewardEvents.feedListener(loaded.get(view));
            if (listener != null) {
                // Exposure and click pass the GDT view itself, with type 0.
                listener.onAdShow(view, 0);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            UnionFeedAd.InteractionListener listener = RewardEvents.feedListener(loaded.get(view));
            if (listener != null) {
                listener.onAdClicked(view, 0);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            // A closed express ad is the user's dislike, as with Baidu's express ads.
            UnionFeedAd ad = loaded.get(view);
            // Nothing happens when the view is not in the map or when no dislike callback was set.
            if (ad != null && ad.getDislikeCallback() != null) {
                ad.getDislikeCallback().onSelected(0, "", false);
            }
        }
    }

    /** Starts following GDT's app downloads. */
    public static void init(Activity activity) {
        // The callback is given the activity passed to init and becomes GDT's download listener.
        GDTAdSdk.setDownloadListener(new GdtDownloadCallback(activity));
    }

    /** Starts the install of an app GDT downloaded. */
    public static void installApk(String packageName) {
        // The request is logged before the install starts, so the log entry exists even when the
        // install step itself does not complete.
        AdLog.reportInstallEvent("app_install_request", "gdt", packageName);
        PkgInstallUtils.installDownloaded(AdUnionTool.getAdTool().getContext(), "gdt", packageName);
    }

    /** The install prompt of a downloaded app was tapped. */
    public static void onPromptConfirmed(String packageName) {
        // Confirming the prompt is handled the same as asking for the install, so it is logged as
        // an install request.
        installApk(packageName);
    }

    /** The install prompt of a downloaded app went away. */
    public static void onPromptDismissed(String packageName) {
        // A dismissed prompt is only logged, and nothing is installed.
        AdLog.reportInstallEvent("app_install_prompt_dismissed", "gdt", packageName);
    }

    /** The app of a pending GDT ad was installed: reported; false when the ad is not GDT's. */
    public static boolean checkInstallStatus(String packageName, int status) {
        // The result is whatever InstalledReceiver.reportInstall returns for this package under
        // the gdt tag.
        return InstalledReceiver.reportInstall(packageName, "gdt", status);
    }
}
