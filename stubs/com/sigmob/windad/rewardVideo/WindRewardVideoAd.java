// Stand-in for the Sigmob ad SDK's reward video ad.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAds;

import java.util.Map;

/**
 * A reward video for a placement. {@link #loadAd()} answers on the main looper; {@link #show}
 * plays start, click when asked, end, reward and close.
 */
public class WindRewardVideoAd {
    private final String placementId;
    private final WindRewardVideoAdListener listener;
    private boolean ready;

    public WindRewardVideoAd(String placementId, WindRewardVideoAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                if (WindAds.noFill) {
                    listener.onRewardAdLoadError(WindAds.NO_FILL, "no fill", placementId);
                    return;
                }
                ready = true;
                listener.onRewardAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the ad; the options (scene id, description) go with the reward. */
    public void show(Map options) {
        ready = false;
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdPlayStart(placementId);
                if (WindAds.clickOnShow) {
                    listener.onRewardAdClicked(placementId);
                }
                listener.onRewardAdPlayEnd(placementId);
                listener.onRewardAdRewarded(true, placementId);
                listener.onRewardAdClosed(placementId);
            }
        });
    }

    public interface WindRewardVideoAdListener {
        void onRewardAdLoadSuccess(String placementId);

        void onRewardAdLoadError(int code, String msg, String placementId);

        void onRewardAdPlayStart(String placementId);

        void onRewardAdClicked(String placementId);

        void onRewardAdPlayEnd(String placementId);

        void onRewardAdRewarded(boolean rewarded, String placementId);

        void onRewardAdClosed(String placementId);
    }
}
