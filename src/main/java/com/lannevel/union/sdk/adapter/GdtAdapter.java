package com.lannevel.union.sdk.adapter;

import android.app.Activity;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Loads and shows the Tencent GDT network's ads for the union SDK.
 */
public final class GdtAdapter {
    private GdtAdapter() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("gdt");
        wrapper.gdtAd = new RewardVideoAD(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new RewardVideoAD.RewardVideoADListener() {
            @Override
            public void onADLoad() {
                wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildGdtRewardInfo(slot.getSlotId(), slot.getUnitId(), wrapper.gdtAd), slot));
                state.listener.onLoad(wrapper);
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
                state.listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
        wrapper.gdtAd.loadAD();
    }

    /** Shows a loaded reward video over the app's activity; an expired one is a failed show. */
    public static void showGdtRewardVideo(RewardVideoAD ad, AdInfo2 adInfo) {
        if (ad.isValid()) {
            ad.showAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
        } else {
            AdLog.reportAdFail(adInfo, "gdt");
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

    /**
     * Starts following GDT's app downloads. GDT hands them to each ad's own listener and has no
     * global one, so there is nothing to register here.
     */
    public static void init(Activity activity) {
    }

    /** Asks for the install of an app GDT downloaded. */
    public static void installApk(String packageName) {
        AdLog.reportInstallEvent("app_install_request", "gdt", packageName);
    }

    /** The install prompt of a downloaded app was tapped. */
    public static void onPromptConfirmed(String packageName) {
        installApk(packageName);
    }

    /** The install prompt of a downloaded app went away. */
    public static void onPromptDismissed(String packageName) {
        AdLog.reportInstallEvent("app_install_prompt_dismissed", "gdt", packageName);
    }

    /** The app of a pending GDT ad was installed: reported; false when the ad is not GDT's. */
    public static boolean checkInstallStatus(String packageName, int status) {
        return InstalledReceiver.reportInstall(packageName, "gdt", status);
    }
}
