package com.lannevel.union.sdk.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.PkgInstallUtils;

/**
 * Loads the ByteDance ("tt") network's ads for the union SDK and follows their app downloads.
 */
public final class TtAdapter {
    private TtAdapter() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(slot.getUnitId()).setAdCount(1).build();
        TTAdSdk.getAdManager().createAdNative(AdUnionTool.getAdTool().getContext()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                state.listener.onError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdInfo2 info = AdInfo2.buildTtRewardInfo(slot.getSlotId(), slot.getUnitId(), ad);
                state.listener.onLoad(new RewardVideoAdWrapper(ad, RewardEvents.fromSlot(info, slot)));
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    /** An app of a tt ad finished downloading: its ad is kept to follow the install. */
    public static void handleDownloadFinished(String packageName, AdInfo2 adInfo) {
        PkgInstallUtils.cacheAdInfoList(packageName, adInfo);
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }

    public static void loadAdxSlot(UnionAdSlot slot, AdLoadState state) {
        loadRewardVideo(slot, state);
    }

    public static void loadBiddingSlot(UnionAdSlot slot, AdLoadState state) {
    }

    public static void loadFeedSlot(UnionAdSlot slot, AdLoadState state) {
    }

    public static void loadExpressSlot(UnionAdSlot slot, AdLoadState state) {
    }

    /** Asks for the install of an app TT downloaded; fromPrompt tells that the install prompt asked. */
    public static void installApk(Context context, String packageName, boolean fromPrompt) {
        AdLog.reportInstallEvent(fromPrompt ? "app_install_prompt_request" : "app_install_request", "tt", packageName);
    }

    /** The install prompt of a TT download was tapped. */
    public static void onPromptConfirmed(Context context, String packageName, boolean fromPrompt) {
        installApk(context, packageName, fromPrompt);
    }

    /** The app of a pending TT ad was installed: reported; false when the ad is not TT's. */
    public static boolean checkInstallStatus(String packageName, int status) {
        return InstalledReceiver.reportInstall(packageName, "tt", status);
    }
}
