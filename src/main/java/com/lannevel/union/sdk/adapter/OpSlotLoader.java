/*
 * Loads reward videos of the op network through the heytap RewardVideoAd and shows them once they
 * are ready. loadRewardVideo creates the wrapper first, then builds the SDK ad with the app
 * context, the slot's unit id and one listener that handles both the load result and playback
 * events, and only then starts the load. Success attaches the ad's info and answers through
 * LoadAnswers, and a failure moves the waterfall on. Playback events go through RewardEvents to
 * the reports and the app's listener.
 */
package com.lannevel.union.sdk.adapter;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.report.AdLog;

/**
 * Loads and shows the OPPO ("op") network's ads for the union SDK.
 */
public final class OpSlotLoader {
    private OpSlotLoader() {
    }

    /** Loads a reward video of the slot's unit; the wrapped ad reaches the load's listener. */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadState state) {
        // The wrapper exists before the SDK ad, so the anonymous listener can reach it. opAd is
        // assigned before loadAd runs, so onAdSuccess can read it.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("op");
        wrapper.opAd = new RewardVideoAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                // The info is built only after a successful load, from the loaded SDK ad.
                wrapper.setAdInfo(RewardEvents.fromSlot(AdInfo2.buildOppoRewardInfo(slot.getSlotId(), slot.getUnitId(), wrapper.opAd), slot));
                LoadAnswers.loaded(state, wrapper);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LoadAnswers.failed(state, "op", code, msg);
            }

            @Override
            public void onVideoPlayStart() {
                RewardEvents.show(wrapper);
            }

            @Override
            public void onAdClick(long position) {
                RewardEvents.click(wrapper);
            }

            @Override
            public void onVideoPlayComplete() {
                RewardEvents.complete(wrapper);
            }

            @Override
            public void onReward(Object... data) {
                // Every reward callback counts as a valid reward, and the data the SDK passes is
                // ignored.
                RewardEvents.reward(wrapper, true);
            }

            @Override
            public void onVideoPlayClose(long position) {
                RewardEvents.close(wrapper);
            }
        });
        // The load starts last, after the wrapper holds the SDK ad.
        wrapper.opAd.loadAd();
    }

    /** Shows a loaded reward video; an unready one is a failed show. */
    public static void showOpRewardVideo(RewardVideoAd ad) {
        if (ad.isReady()) {
            ad.showAd();
        } else {
            // A show of an ad that is not ready is reported as a failure under "op" with no ad
            // info, and nothing is shown.
            AdLog.reportAdFail(null, "op");
        }
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }
}
