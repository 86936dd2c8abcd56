package com.lannevel.union.sdk.adapter;

import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdLog;

/**
 * Loads and shows the Baidu ("ssp") network's ads for the union SDK.
 */
public final class DownloadMonitor {
    private static InstalledReceiver installedReceiver;

    private DownloadMonitor() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("ssp");
        wrapper.baiduAd = new RewardVideoAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildBaiduRewardInfo(slot.getSlotId(), slot.getUnitId(), wrapper.baiduAd), slot));
                state.listener.onLoad(wrapper);
            }

            @Override
            public void onAdFailed(String msg) {
                state.listener.onError(-1, msg);
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onAdShow() {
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
        if (ad != null && ad.isReady()) {
            ad.show();
        } else {
            AdLog.reportAdFail(adInfo, "ssp");
        }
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

    /** Starts watching app installs: each added package starts a check of the pending ads. */
    public static synchronized void start() {
        if (installedReceiver == null) {
            installedReceiver = new InstalledReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            AdUnionTool.getAdTool().getContext().registerReceiver(installedReceiver, filter);
        }
    }

    /** The app of a pending Baidu ad was installed: reported; false when the ad is not Baidu's. */
    public static boolean checkInstallStatus(String packageName, int status) {
        return InstalledReceiver.reportInstall(packageName, "ssp", status);
    }
}
