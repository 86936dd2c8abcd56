package com.lannevel.union.sdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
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
import com.lannevel.union.sdk.loader.AdLoader;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.PkgInstallUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ByteDance ("tt") network's ads for the union SDK and follows their app downloads.
 */
public final class TtAdapter {
    private TtAdapter() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        // Every single-ad request asks for one ad; only feed and draw loads ask for the slot's
        // count.
        adNative().loadRewardVideoAd(adSlot(slot.getUnitId(), 1), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadAnswers.failed(state, "tt", code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdInfo2 info = AdInfo2.buildTtRewardInfo(slot.getSlotId(), slot.getUnitId(), ad);
                LoadAnswers.loaded(state, new RewardVideoAdWrapper(ad, RewardEvents.fromSlot(info, slot)));
            }

            // Caching is ignored. The ad is answered as soon as it loads, not once it is cached.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    /** An app of a tt ad finished downloading: its ad is kept to follow the install. */
    public static void handleDownloadFinished(String packageName, AdInfo2 adInfo) {
        // The ad info is kept under the package name so a later install can be matched to this ad.
        PkgInstallUtils.cacheAdInfoList(packageName, adInfo);
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }

    /** A bidding entry of the dispatch: a full-screen video of the slot's unit. */
    public static void loadBiddingSlot(UnionAdSlot slot, AdLoadState state) {
        loadFullScreenVideoAd(slot, state);
    }

    /** A feed entry of the dispatch: feed ads of the slot's unit, answered as a full-screen ad. */
    public static void loadFeedSlot(UnionAdSlot slot, AdLoadState state) {
        // No loader is given, src is "" and caching is off. The listener from LoadAnswers answers
        // the state.
        load(slot, LoadAnswers.feedListener(state, "tt"), null, "", false);
    }

    /** An express entry of the dispatch: an express feed ad of the slot's unit, answered as a full-screen ad. */
    public static void loadExpressSlot(final UnionAdSlot slot, final AdLoadState state) {
        adNative().loadNativeExpressAd(adSlot(slot.getUnitId(), 1), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadAnswers.failed(state, "tt", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first express ad of the list is used. The list is taken to hold at
                // least one ad.
                AdInfo2 info = RewardEvents.fromSlot(AdInfo2.buildTtNativeExpressInfo(slot.getSlotId(), slot.getUnitId(), 0, ads.get(0)), slot);
                LoadAnswers.loadedFullScreen(state, new UnionFeedAdImpl(ads.get(0), info, true, slot));
            }
        });
    }


    /** Loads a full-screen video of the slot's unit; it reaches the loader as a video ad. */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadState state) {
        adNative().loadFullScreenVideoAd(adSlot(slot.getUnitId(), 1), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LoadAnswers.failed(state, "tt", code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("tt");
                wrapper.ttFullScreenAd = ad;
                wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildTtFullScreenInfo(slot.getSlotId(), slot.getUnitId(), 3, ad), slot));
                // The interaction listener is set before the wrapper is handed out, so no show or
                // close of this ad can happen unheard.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        RewardEvents.show(wrapper);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        RewardEvents.click(wrapper);
                    }

                    @Override
                    public void onAdClose() {
                        RewardEvents.close(wrapper);
                    }

                    @Override
                    public void onVideoComplete() {
                        RewardEvents.complete(wrapper);
                    }

                    @Override
                    public void onSkippedVideo() {
                        RewardEvents.skip(wrapper);
                    }
                });
                LoadAnswers.loadedFullScreen(state, wrapper);
            }

            // Caching is ignored here as well. The load callback alone answers the state.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    public static void loadSplashAd(UnionAdSlot slot, AdLoadState state) {
        loadSplash(slot, LoadAnswers.splashListener(state, "tt"), null, "tt", state.timeoutMs, false);
    }

    /** Loads a splash; a failure moves the loader on, or falls back to the other network. */
    public static void loadSplash(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader,
                                  final String sdkType, final long timeoutMs, final boolean allowFallback) {
        // timeoutMs is narrowed to int. For example, 3000 stays 3000, but values above
        // Integer.MAX_VALUE wrap.
        adNative().loadSplashAd(adSlot(slot.getUnitId(), 1), new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // The splash is answered on load success, not after rendering; both render
                // callbacks do nothing.
                listener.onLoad(new UnionSplashAdImpl(ad, RewardEvents.fromSlot(AdInfo2.buildTtSplashInfo(slot.getSlotId(), slot.getUnitId(), ad), slot)));
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                LoadAnswers.splashFailed(slot, listener, loader, "tt", sdkType, timeoutMs, allowFallback, error.getCode(), error.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
            }
        }, (int) timeoutMs);
    }

    /** Loads express banners; a failure moves the loader on, else the listener hears it. */
    public static void loadBannerAd(UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdLoader loader,
                                    final String src, boolean cache) {
        adNative().loadNativeExpressAd(adSlot(slot.getUnitId(), 1), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The banner listener hears the error only when the loader does not move on to its
                // next entry.
                if (!LoadAnswers.next(loader, "tt")) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // The interaction listener is set before render(), so the rendered view's show and
                // click get reported.
                ads.get(0).setExpressInteractionListener(new ExpressEvents(
                        RewardEvents.fromSlot(AdInfo2.buildTtNativeExpressInfo(slot.getSlotId(), slot.getUnitId(), 0, ads.get(0)), slot)));
                ads.get(0).render();
                // The view is read each time the listener asks for it, not when the load is
                // answered.
                listener.onLoad(() -> ads.get(0).getExpressAdView());
            }
        });
    }

    /** Loads feed ads of the slot's unit; they reach the listener as union feed ads. */
    public static void load(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader,
                            String src, boolean cache) {
        // The slot's ad count is raised to at least 1 by adSlot.
        adNative().loadFeedAd(adSlot(slot.getUnitId(), slot.getAdCount()), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!LoadAnswers.next(loader, "tt")) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                List<UnionFeedAd> feedAds = new ArrayList<>();
                // Each ad gets its own info, so reports name the right creative.
                for (TTFeedAd ad : ads) {
                    feedAds.add(new UnionFeedAdImpl(ad, RewardEvents.fromSlot(AdInfo2.buildTtFeedInfo(slot.getSlotId(), slot.getUnitId(), ad), slot), slot));
                }
                listener.onLoad(feedAds);
            }
        });
    }

    /** Loads an interaction (express) ad; a failure moves the loader on, else the listener hears it. */
    public static void load(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoader loader,
                            String src, boolean cache) {
        adNative().loadNativeExpressAd(adSlot(slot.getUnitId(), 1), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!LoadAnswers.next(loader, "tt")) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                final AdInfo2 info = RewardEvents.fromSlot(AdInfo2.buildTtNativeExpressInfo(slot.getSlotId(), slot.getUnitId(), 3, ads.get(0)), slot);
                // An express interstitial shows over the activity once it is rendered.
                listener.onLoad(activity -> {
                    // The listener is set and render() called only when the app shows the ad with
                    // an activity. Loading alone renders nothing.
                    ads.get(0).setExpressInteractionListener(new ExpressEvents(info) {
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // A render failure is reported as an error under the slot's id, and no
                            // dialog opens.
                            AdLog.reportError(info.slotId, "tt", code, msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The rendered view is shown in a dialog on the activity the app
                            // passed in.
                            Dialog dialog = new Dialog(activity);
                            dialog.setContentView(view);
                            // Dismissing the dialog is what reports the ad's close.
                            dialog.setOnDismissListener(d -> AdLog.reportClose(info));
                            dialog.show();
                        }
                    });
                    ads.get(0).render();
                });
            }
        });
    }

    /** Loads draw videos of the slot's unit; they reach the listener as union draw ads. */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                       String src, boolean cache) {
        // The slot's ad count is raised to at least 1 by adSlot.
        adNative().loadDrawFeedAd(adSlot(slot.getUnitId(), slot.getAdCount()), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!LoadAnswers.next(loader, "tt")) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                for (TTDrawFeedAd ad : ads) {
                    AdInfo2 info = RewardEvents.fromSlot(AdInfo2.buildTtFeedInfo(slot.getSlotId(), slot.getUnitId(), ad), slot);
                    // The draw ad's countdown runs over the video's duration, in ms.
                    info.videoDuration = ad.getVideoDuration() * 1000;
                    // The download confirmation names the app, its developer and version, as the
                    // feed shows them: the app name, else the ad's title.
                    ComplianceInfo app = ad.getComplianceInfo();
                    // With no compliance info, the builder's app fields stay as they were.
                    if (app != null) {
                        // An empty or null app name falls back to the ad's title.
                        info.appName = TextUtils.isEmpty(app.getAppName()) ? ad.getTitle() : app.getAppName();
                        info.corporationName = app.getDeveloperName();
                        info.appVersion = app.getAppVersion();
                    }
                    drawAds.add(new DrawVideoAdImpl(ad, info, slot));
                }
                listener.onLoad(drawAds);
            }
        });
    }

    /** Reports an express ad's show and click; its loader handles the rendering. */
    private static class ExpressEvents implements TTNativeExpressAd.ExpressAdInteractionListener {
        /**
         * The render callbacks do nothing here. Callers that show the view override them.
         */
        final AdInfo2 info;

        ExpressEvents(AdInfo2 info) {
            this.info = info;
        }

        @Override
        public void onAdClicked(View view, int type) {
            AdLog.reportClick(info);
        }

        @Override
        public void onAdShow(View view, int type) {
            AdLog.reportShow(info);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
        }
    }

    private static TTAdNative adNative() {
        // A new TTAdNative is made on every call, from the union tool's context.
        return TTAdSdk.getAdManager().createAdNative(AdUnionTool.getAdTool().getContext());
    }

    private static AdSlot adSlot(String unitId, int count) {
        // A count of zero or below asks for one ad. For example, 0 becomes 1 and 3 stays 3.
        return new AdSlot.Builder().setCodeId(unitId).setAdCount(Math.max(count, 1)).build();
    }

    /** Starts the install of an app TT downloaded; fromPrompt tells that the install prompt asked. */
    public static void installApk(Context context, String packageName, boolean fromPrompt) {
        // The event name is chosen by fromPrompt, and the event is reported before the install
        // starts.
        AdLog.reportInstallEvent(fromPrompt ? "app_install_prompt_request" : "app_install_request", "tt", packageName);
        PkgInstallUtils.installDownloaded(context, "tt", packageName);
    }

    /** The install prompt of a TT download was tapped. */
    public static void onPromptConfirmed(Context context, String packageName, boolean fromPrompt) {
        // fromPrompt is passed on unchanged rather than forced to true.
        installApk(context, packageName, fromPrompt);
    }

    /** The app of a pending TT ad was installed: reported; false when the ad is not TT's. */
    public static boolean checkInstallStatus(String packageName, int status) {
        // The status goes to the receiver under the "tt" network name.
        return InstalledReceiver.reportInstall(packageName, "tt", status);
    }
}
