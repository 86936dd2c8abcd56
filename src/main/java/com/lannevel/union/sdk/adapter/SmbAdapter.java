package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * Loads and shows the Sigmob ("smb") network's ads for the union SDK.
 */
public final class SmbAdapter {
    private SmbAdapter() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("smb");
        wrapper.windAd = new WindRewardVideoAd(slot.getUnitId(), new WindRewardVideoAd.WindRewardVideoAdListener() {
            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                AdInfo2 info = RewardEvents.fromSlot(AdInfo2.buildSmbInfo(slot.getSlotId(), slot.getUnitId()), slot);
                info.adType = 3;
                wrapper.setAdInfo(info);
                state.listener.onLoad(wrapper);
            }

            @Override
            public void onRewardAdLoadError(int code, String msg, String placementId) {
                state.listener.onError(code, msg);
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                RewardEvents.show(wrapper);
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                RewardEvents.click(wrapper);
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                RewardEvents.complete(wrapper);
            }

            @Override
            public void onRewardAdRewarded(boolean rewarded, String placementId) {
                RewardEvents.reward(wrapper, rewarded);
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                RewardEvents.close(wrapper);
            }
        });
        wrapper.windAd.loadAd();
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
}
