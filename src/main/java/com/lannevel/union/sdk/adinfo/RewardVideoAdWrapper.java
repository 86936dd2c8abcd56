/*
 * Wraps one loaded ad from one of several ad networks behind the union reward-video and
 * full-screen interfaces. The network is chosen by a platform string set in the constructor.
 * Metadata getters read the attached AdInfo2 and fall back to defaults when it is null. isValid
 * combines an expiry based on creation time with the network's own readiness check.
 * showRewardVideoAd posts to the main thread, records the show, then takes one branch by platform
 * and by which ad field is set, wiring that network's callbacks to the union listener, logging,
 * reward flags and the replay dialog. The listener and AdInfo2 should be in place before the
 * posted task runs.
 */
package com.lannevel.union.sdk.adinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdShowTracker;
import com.lannevel.union.sdk.bidding2.AdCache;
import com.lannevel.union.sdk.bidding2.AdPool;
import com.lannevel.union.sdk.bidding2.AdSlotDispatcher;
import com.lannevel.union.sdk.bidding2.RetryTaskDispatcher;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.OpSlotLoader;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.callback.RetryTaskNotifier;
import com.lannevel.union.sdk.platform.kuaishou.KsRetryTaskListener;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.JsonUtils;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.elravo.api.RewardedVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only the tt, ks and adx ads arrive through constructors. The other ad fields are public and are
 * assigned by callers after the platform-string constructor runs, so the field that is set must
 * agree with the platform string.
 */
public final class RewardVideoAdWrapper implements UnionRewardVideoAd, UnionFullScreenVideoAd {
    public WindRewardVideoAd windAd;
    public RewardedVideoAd noahAd;
    public RewardVideoAd baiduAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd opAd;
    private UnionRewardVideoAd.UnionRewardAdInteractionListener interactionListener;
    public RewardVideoAD gdtAd;
    // Full-screen videos shown in place of a reward video; their adapters hand on their events.
    public TTFullScreenVideoAd ttFullScreenAd;
    public KsFullScreenVideoAd ksFullScreenAd;
    public UnifiedInterstitialAD gdtFullScreenAd;
    public ExpressInterstitialAd sspFullScreenAd;
    /**
     * Stays 0 until a show callback (tt onAdShow or ks onVideoPlayStart) stamps it. Close and
     * reward callbacks subtract it to get play duration and exposure time.
     */
    long showTime = 0;
    /**
     * Set by every constructor. getCacheTime and isValid both measure from this moment, so an ad's
     * age counts from when the wrapper was built, not from when the network loaded the ad.
     */
    private long createTime = 0;

    /**
     * Bound to the main looper, so the posted show task always runs on the UI thread even when
     * showRewardVideoAd is called from a background thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Typed constructors fix this to "tt", "ks" or "adx". The show branches compare it
     * case-insensitively, but isValid compares it case-sensitively.
     */
    private String platform;
    public TTRewardVideoAd ttAd;
    AdInfo2 adInfo;
    public KsRewardVideoAd ksAd;
    private LiquidRewardVideoAd adxAd;

    public RewardVideoAdWrapper(TTRewardVideoAd ad,AdInfo2 info){
        this.createTime = System.currentTimeMillis();
        this.platform = "tt";
        this.ttAd = ad;
        this.adInfo = info;
    }
    public RewardVideoAdWrapper(KsRewardVideoAd ad,AdInfo2 info){
        this.createTime = System.currentTimeMillis();
        this.platform = "ks";
        this.ksAd = ad;
        this.adInfo = info;
    }
    public RewardVideoAdWrapper(LiquidRewardVideoAd ad, AdInfo2 info) {
        this.createTime = System.currentTimeMillis();
        adxAd = ad;
        platform = "adx";
        adInfo = info;
    }

    /**
     * Leaves both the ad and adInfo empty. The caller must assign the matching public ad field and
     * call setAdInfo, or the getters return their defaults and show falls through to reportAdFail.
     */
    public RewardVideoAdWrapper(String platform){
        this.createTime = System.currentTimeMillis();
        this.platform = platform;
        adInfo = null;
    }

    @Override
    public final int getAdIndex() {
        if (AdPool.secondIndexEnabled) {
            return 2;
        }
        return 1;
    }

    @Override
    public final String getAct() {
        if (adInfo != null) {
            return adInfo.actUrl;
        }
        return null;
    }

    @Override
    public final AdInfo2 getAdInfo() {
        return adInfo;
    }

    @Override
    public final UnionRewardVideoAd.UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public final String getAppName() {
        if (adInfo != null) {
            if (!PkgInstallUtils.isMatchPkgName(adInfo.packageName, adInfo.source)) {
                return null;
            } else {
                return adInfo.appName;
            }
        }
        return null;
    }

    @Override
    public final String getCacheTime() {
        // Whole seconds since construction. Division binds before string concatenation, so the
        // integer division truncates: a wrapper built 2,900 ms ago gives "2".
        return "" + (System.currentTimeMillis() - createTime)/1000;
    }

    @Override
    public final String getCpm() {
        String cpm = "0";
        if(adInfo != null){
            cpm = adInfo.cpm;
        }
        // For the adx and ctest sources, rpm replaces cpm.
        if(adInfo != null && ("adx".equals(adInfo.source) || "ctest".equals(adInfo.source))){
            cpm = adInfo.rpm;
        }
        return cpm;
    }

    @Override
    public final String getId() {
        String str = "";
        if ("adx".equalsIgnoreCase(platform) && adxAd != null) {
            str = adxAd.getId();
        } else if(adInfo != null){
            str = adInfo.unitId;
        }
        return str;
    }

    @Override
    public final String getPkgName() {
        if (adInfo != null) {
            if (!PkgInstallUtils.isMatchPkgName(adInfo.packageName, adInfo.source)) {
                return null;
            } else {
                return adInfo.packageName;
            }
        }
        return null;
    }

    @Override
    public final int getProType() {
        int proType = -1;
        if (adInfo != null) {
            proType = adInfo.proType;
        }
        return proType;
    }

    @Override
    public final String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public final boolean isApp() {
        boolean app = true;
        if (adInfo != null) {
            app = adInfo.isApp;
        }
        return app;
    }

    @Override
    public final boolean isClose() {
        boolean close = false;
        if(adInfo != null){
            close = "1".equals(adInfo.closeFlag);
        }
        return close;
    }

    @Override
    public final boolean isValid() {
        long validTime = 600000;// 默认10分钟过期
        if (adInfo != null && adInfo.validTime > 0) {
            validTime = adInfo.validTime;
        }
        boolean valid = (System.currentTimeMillis() - createTime) < validTime;
        if (valid) {
            if ("op".equals(platform) && opAd != null) {
                valid = opAd.isReady();
            } else if("gdt".equals(platform) && gdtAd != null) {
                valid = gdtAd.isValid();
            } else if("noah".equals(platform) && noahAd != null) {
                valid = noahAd.isValid();
            } else if("smb".equals(platform) && windAd != null){
                valid = windAd.isReady();
            } else if("ks".equals(platform) && ksAd != null){
                valid = ksAd.isAdEnable();
            }
            else if("ssp".equals(platform) && baiduAd != null) {
                valid = baiduAd.isReady();
            }
        }
        return valid;
    }

    @Override
    public final void setAdInfo(AdInfo2 ad) {
        adInfo = ad;
    }

    @Override
    public final void setUnionRewardAdInteractionListener(UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public final void showRewardVideoAd(final Activity activity) {
        // Done synchronously on the caller's thread, before the post, so the activity is recorded
        // even if the posted task later fails.
        UnionActivityUtils.getInstance().setCurrentNotAdActivity(activity);

        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isForce = false;
                if(adInfo != null) {
                    // Stamps the ad's age at the moment of showing. The package-keyed cache stores
                    // this same adInfo for later lookups by package.
                    adInfo.cacheTime = getCacheTime();
                    isForce = adInfo.isForce;
                    // 缓存广告信息
                    PkgInstallUtils.cacheAdInfoList(adInfo.packageName, adInfo);
                }
                // 增加激励视频广告展示计数
                UnionRewardAdCountUtils.addRewardAdCount();

                // Branch order matters. adx/ctest comes first, then tt, then any full-screen field
                // whatever the platform string, then gdt, ssp, ks, op, noah and smb, with
                // reportAdFail as the final fallback. A full-screen field that is set therefore
                // wins over every platform branch except adx/ctest and tt.
                if (("adx".equalsIgnoreCase(platform) || "ctest".equalsIgnoreCase(platform)) && adxAd != null) {
                    // The listener is captured once here, so every adx callback reports to the
                    // listener that was current when the task ran.
                    final UnionRewardVideoAd.UnionRewardAdInteractionListener listener = interactionListener;
                    adxAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                        @Override
                        public void onAdClick(int interactionType) {
                            if (listener != null) {
                                listener.onAdVideoBarClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            // dialog
                            FeedDialogUtils.showAgainDialog(listener, adInfo);
                            AdSlotDispatcher.preloadWfSlots(adInfo);
                        }

                        @Override
                        public void onAdShow() {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onRewardVerify() {
                            if (listener != null) {
                                // Reward amount is the ad index (2 or 1), and the code passed is
                                // 0, where the tt branch passes 3000.
                                listener.onRewardVerify(true, (AdPool.secondIndexEnabled?2 : 1), 0, "");
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                        }
                    });
                    // isForce comes from adInfo and stays false when adInfo is null.
                    adxAd.showRewardVideoAd(activity, isForce);
                } else if ("tt".equalsIgnoreCase(platform) && ttAd != null) {
                    final TTRewardVideoAd videoAd = ttAd;
                    final UnionRewardVideoAd.UnionRewardAdInteractionListener listener = interactionListener;
                    if (videoAd != null) {
                        // Replaces any listener already set on the tt ad, so each show call owns
                        // its callbacks.
                        videoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                AdLog.reportAdShow(adInfo);
                                showTime = System.currentTimeMillis();
                                if (listener != null) {
                                    listener.onAdShow();
                                }

                                // Keyboard status checking starts on show and is stopped in
                                // onAdClose, so the two stay paired for each shown ad.
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                // 记录广告展示
                                if (adInfo != null) {
                                    AdShowTracker.recordShow(adInfo.packageName);
                                    // Only the tt branch records the request id as recent. The ks
                                    // branch records the package show alone.
                                    AdCache.addRecentRequestId(adInfo.requestId);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                AdLog.reportAdClick(adInfo);
                                if (listener != null) {
                                    listener.onAdVideoBarClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                AdLog.reportAdClose(adInfo);
                                // Duration is measured from the showTime stamped in onAdShow.
                                AdLog.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
                                FeedDialogUtils.showAgainDialog(listener, adInfo);
                                AdSlotDispatcher.preloadWfSlots(adInfo);
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoComplete() {
                                AdLog.reportVideoComplete(adInfo);
                                if (listener != null) {
                                    listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoError() {
                                if (listener != null) {
                                    listener.onVideoError();
                                }
                            }

                            @Override
                            public void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName, int errorCode, String rewardMsg) {
                                // This callback is only reported, as "ad_old_reward". It never
                                // notifies the listener, which hears of rewards through
                                // onRewardArrived with reward type 0.
                                long exposureTime = System.currentTimeMillis() - showTime;
                                Map<String, String> reportParams = AdLog.buildReportParams(adInfo);
                                reportParams.put("exposureTime", String.valueOf(exposureTime));
                                reportParams.put("rewardAmount", String.valueOf(rewardAmount));
                                reportParams.put("rewardVerify", String.valueOf(isRewardValid));
                                reportParams.put("rewardName", String.valueOf(rewardName));
                                reportParams.put("errorCode", String.valueOf(errorCode));
                                reportParams.put("errorMsg", rewardMsg);
                                ReportHandler.onEvent("ad_old_reward", reportParams);
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdLog.reportSkip(adInfo);
                                if (listener != null) {
                                    listener.onSkippedVideo();
                                }
                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extra) {
                                AdInfo2 ad = adInfo;
                                long exposureTime = System.currentTimeMillis() - showTime;

                                // Reward type 0 is the basic reward: it sets AdPool.rewardGranted,
                                // reports "ad_reward" and notifies the listener with code 3000.
                                // Any other type is only reported, as "ad_reward_advanced",
                                // without touching the flag or the listener.
                                if (rewardType == 0) {
                                    AdPool.rewardGranted = true;

                                    Map<String, String> params = AdLog.buildReportParams(ad);
                                    params.put("exposureTime", String.valueOf(exposureTime));
                                    params.put("rewardType", String.valueOf(rewardType));
                                    params.put("rewardVerify", String.valueOf(isRewardValid));
                                    params.put("extraInfo", JsonUtils.getJson(extra));
                                    ReportHandler.onEvent("ad_reward", params);

                                    // Only ads whose adType is 3 have the click tip view removed
                                    // once the reward arrives.
                                    if(ad != null && ad.adType == 3){
                                        // 移除点击提示
                                        ViewUtils.removeClickViewTips();
                                    }


                                    if (listener != null) {
                                        listener.onRewardVerify(isRewardValid, (AdPool.secondIndexEnabled ? 2 : 1), 3000, "");
                                    }
                                } else {
                                    Map<String, String> params = AdLog.buildReportParams(ad);
                                    params.put("exposureTime", String.valueOf(exposureTime));
                                    params.put("rewardType", String.valueOf(rewardType));
                                    params.put("rewardVerify", String.valueOf(isRewardValid));
                                    params.put("extraInfo", JsonUtils.getJson(extra));
                                    ReportHandler.onEvent("ad_reward_advanced", params);
                                }
                            }
                        });

                        // 下载类广告
                        if (videoAd.getInteractionType() == 4) {
                            // The download listener is attached only when the interaction type is
                            // 4. Other tt ads get no download reporting from this wrapper.
                            videoAd.setDownloadListener(new TTAppDownloadListener() {
                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    AdLog.reportDownloadStart(adInfo);
                                }

                                @Override
                                public void onDownloadPaused(long l, long l1, String s, String s1) {

                                }

                                @Override
                                public void onDownloadFailed(long l, long l1, String s, String s1) {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    // The finish report is sent even without adInfo. Caching the
                                    // download state and the TtAdapter hand-off happen only when
                                    // adInfo exists.
                                    AdLog.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        // 缓存下载完成状态
                                        String packageName = adInfo.packageName;
                                        PkgInstallUtils.cacheDownloadInfo(packageName, true);

                                        // 使用TtAdapter处理下载完成事件
                                        TtAdapter.handleDownloadFinished(packageName, adInfo);
                                    }
                                }

                                @Override
                                public void onInstalled(String s, String s1) {

                                }
                            });
                        }

                        // The listeners are set before the show call, so no early event is missed.
                        videoAd.showRewardVideoAd(activity);
                        // Cleared after showing, so a second call with platform "tt" skips this
                        // branch. With no full-screen field set, it ends in reportAdFail(adInfo,
                        // "tt").
                        ttAd = null;
                    }
                } else if (ttFullScreenAd != null) {
                    // No listener is wired here; the same show call serves whatever platform
                    // string the wrapper carries.
                    ttFullScreenAd.showFullScreenVideoAd(activity);
                } else if (ksFullScreenAd != null) {
                    ksFullScreenAd.showFullScreenVideoAd(activity, null);
                } else if (gdtFullScreenAd != null) {
                    gdtFullScreenAd.showFullScreenAD(activity);
                } else if (sspFullScreenAd != null) {
                    sspFullScreenAd.show();
                } else if ("gdt".equalsIgnoreCase(platform) && gdtAd != null) {
                    GdtAdapter.showGdtRewardVideo(gdtAd, adInfo);
                } else if ("ssp".equalsIgnoreCase(platform)) {
                    // Reached for platform "ssp" even when baiduAd is null. The null check is left
                    // to DownloadMonitor.
                    DownloadMonitor.showSspRewardVideo(baiduAd, adInfo);
                } else if ("ks".equalsIgnoreCase(platform) && ksAd != null) {
                    KsRewardVideoAd videoAd = ksAd;
                    final UnionRewardVideoAd.UnionRewardAdInteractionListener listener = interactionListener;
                    // Listeners and the retry-task callback are wired only when the ad is enabled.
                    // The show call after this block still runs either way.
                    if (videoAd != null && videoAd.isAdEnable()) {
                        // 设置二次激励任务监听器
                        RetryTaskDispatcher dispatcher = RetryTaskDispatcher.getInstance(AdUnionTool.getAdTool().getContext());
                        // Each retry task the SDK reports is serialised by toTaskInfoJson and sent
                        // as an "ad_task_info" event under a fixed source tag.
                        RetryTaskNotifier notifier = new RetryTaskNotifier() {
                            @Override
                            public void onRetryTask(
                                    UnionRetryTaskInfo taskInfo) {
                                String taskInfoStr = toTaskInfoJson(taskInfo);
                                Map<String, String> params = new HashMap<>();
                                params.put("source", "kuaishou");
                                params.put("taskInfo", taskInfoStr);
                                ReportHandler.onEvent("ad_task_info", params);
                            }
                        };

                        String errorMsg;
                        if (videoAd == null) {
                            errorMsg = "参数无效";
                            Log.e("uad_task_info", errorMsg);
                        } else if (videoAd instanceof KsRewardVideoAd) {
                            // 调用封装的方法设置二次激励任务监听器
                            Context context = dispatcher.appContext;

                            if (videoAd != null && context != null) {
                                // A failure while attaching the retry callback is logged and
                                // swallowed, so it never stops the interaction listener from being
                                // set or the ad from showing.
                                try {
                                    KsRetryTaskListener retryTaskListener = new KsRetryTaskListener(context, notifier);
                                    videoAd.setRewardAdRetryTaskCallback(retryTaskListener);
                                } catch (Exception e) {
                                    Log.e("KsRewardVideoExt", "设置二次激励任务监听器失败: " + e.getMessage());
                                }
                            }
                        } else {
                            errorMsg = "无效的广告对象类型";
                            Log.e("uad_task_info", errorMsg);
                        }
                        videoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            // Belongs to this listener instance, which is created once per show
                            // call, so it limits the app-click handling to once per show.
                            private boolean appClickHandled = false;

                            @Override
                            public void onAdClicked() {
                                AdLog.reportAdClick(adInfo);
                                if (listener != null) {
                                    listener.onAdVideoBarClick();
                                }
                                // 只处理一次APP点击事件
                                if (adInfo.isApp && !appClickHandled) {
                                    AdLog.reportDownloadStart(adInfo);
                                    
                                    // 使用KsAdapter处理应用点击
                                    KsAdapter.handleAppClick(adInfo.packageName, adInfo);
                                    
                                    appClickHandled = true;
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                AdLog.reportAdClose(adInfo);
                                AdLog.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
                                FeedDialogUtils.showAgainDialog(listener, adInfo);
                                AdSlotDispatcher.preloadWfSlots(adInfo);
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoPlayError(int what, int extra) {
                                // Error 60009 carries both SDK codes joined by a colon; what = 1
                                // and extra = -5 give "1:-5".
                                AdLog.reportError(adInfo.slotId, "ks", 60009, what + ":" + extra);
                                if (listener != null) {
                                    listener.onVideoError();
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                AdLog.reportVideoComplete(adInfo);
                                if (listener != null) {
                                    listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoSkipToEnd(long time) {

                            }

                            @Override
                            public void onVideoPlayStart() {
                                AdLog.reportAdShow(adInfo);
                                // For ks, video start is the show moment. showTime, the show
                                // report, the listener and the keyboard check all hang off it.
                                showTime = System.currentTimeMillis();
                                if (listener != null) {
                                    listener.onAdShow();
                                }

                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                // 记录广告展示
                                if (adInfo != null) {
                                    AdShowTracker.recordShow(adInfo.packageName);
                                }
                            }

                            @Override
                            public void onRewardVerify() {
                                // Unlike tt, ks reports reward verification through AdLog and
                                // notifies the listener immediately, with code 0.
                                AdLog.reportRewardVerify(adInfo);
                                if (listener != null) {
                                    listener.onRewardVerify(true, (AdPool.secondIndexEnabled?2 : 1), 0, "");
                                }
                            }

                            @Override
                            public void onRewardVerify(Map<String, Object> varifyInfo) {
                            }

                            @Override
                            public void onRewardStepVerify(int taskType, int currentStep) {

                            }

                            @Override
                            public void onExtraRewardVerify(int extraRewardType) {

                            }
                        });
                    }
                    // Shows with a null config, so the SDK's defaults apply.
                    ksAd.showRewardVideoAd(activity, null);
                } else if("op".equalsIgnoreCase(platform) && opAd != null) {
                    OpSlotLoader.showOpRewardVideo(opAd);
                } else if("noah".equalsIgnoreCase(platform) && noahAd != null) {
                    RewardedVideoAd rewardedVideoAd = noahAd;
                    // Validity is checked again at show time, since it may have changed after
                    // isValid was called. On failure, null is reported in place of adInfo.
                    if(rewardedVideoAd != null && rewardedVideoAd.isValid()) {
                        rewardedVideoAd.show();
                    } else {
                        AdLog.reportAdFail(null,"noah");
                    }
                } else if("smb".equalsIgnoreCase(platform) && (adInfo != null) && (windAd != null)){
                    final WindRewardVideoAd _rewardVideoAd = windAd;
                    final AdInfo2 ad = adInfo;
                    try {
                        if (_rewardVideoAd != null && _rewardVideoAd.isReady()) {
                            //可以设置自定义奖励的透传信息
                            Map  options = new HashMap<String, String>();
                            options.put("scene_id", String.valueOf(ad.slotId));
                            options.put("scene_desc", "看视频奖励");
                            _rewardVideoAd.show(options);
                        }else{
                            AdLog.reportAdFail(ad,"smb");
                        }
                    } catch (Exception e) {
                        AdLog.reportAdFail(ad,"smb");
                        e.printStackTrace();
                    }
                } else {
                    // Covers any mismatch between platform and ad field, for example platform "op"
                    // with opAd null, and reports a failure with the platform string as given.
                    AdLog.reportAdFail(adInfo, platform);
                }
            }
        });
    }

    /**
     * 将UnionRetryTaskInfo对象转换为JSON字符串表示
     * 
     * @param taskInfo UnionRetryTaskInfo对象
     * @return JSON格式的字符串
     */
    static String toTaskInfoJson(UnionRetryTaskInfo taskInfo) {
        // Returns "" for a null task or when building the JSON throws. org.json drops a key when
        // put is given a null value, so absent fields are left out. The image array is added only
        // when the list is non-empty.
        if (taskInfo == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("llsid", taskInfo.getLlsid());
            jsonObject.put("adDescription", taskInfo.getAdDescription());
            jsonObject.put("productName", taskInfo.getProductName());
            jsonObject.put("adSource", taskInfo.getAdSource());
            
            // 处理图片URL数组，转换为JSON数组
            if (taskInfo.getImageUrlArray() != null && !taskInfo.getImageUrlArray().isEmpty()) {
                org.json.JSONArray imageArray = new org.json.JSONArray();
                for (String url : taskInfo.getImageUrlArray()) {
                    imageArray.put(url);
                }
                jsonObject.put("imageUrlArray", imageArray);
            }
            
            jsonObject.put("videoUrl", taskInfo.getVideoUrl());
            jsonObject.put("videoCoverImageUrl", taskInfo.getVideoCoverImageUrl());
            jsonObject.put("materialType", taskInfo.getMaterialType());
            jsonObject.put("appIconUrl", taskInfo.getAppIconUrl());
            jsonObject.put("appName", taskInfo.getAppName());
            jsonObject.put("interactionType", taskInfo.getInteractionType());
            jsonObject.put("creativeId", taskInfo.getCreativeId());
            jsonObject.put("convertType", taskInfo.getConvertType());
            jsonObject.put("platform", taskInfo.getPlatform());
            
            return jsonObject.toString();
        } catch (Exception e) {
            Log.e("UnionRewardAdImpl", "转换任务信息到JSON失败: " + e.getMessage());
            return "";
        }
    }

    @Override
    public final String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }
}
