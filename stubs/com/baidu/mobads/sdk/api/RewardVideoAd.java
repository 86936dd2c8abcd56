// Stand-in for the Baidu ad SDK's reward video ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward video for a placement. {@link #load()} answers on the main looper; {@link #show()}
 * plays show, click when asked, completion, reward and close.
 */
public class RewardVideoAd {
    private final String placeId;
    private final RewardVideoAdListener listener;
    private final Map<String, Object> data = new HashMap<>();

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (BDAdConfig.noFill) {
                    listener.onAdFailed("no fill");
                    return;
                }
                // Filling the data map is what makes isReady true, and it stays true after the ad
                // is shown.
                data.put("request_id", BDAdConfig.newRequestId());
                data.put("act_url", "bd://" + placeId + "/landing");
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return !data.isEmpty();
    }

    public Object getAdDataForKey(String key) {
        return data.get(key);
    }

    /**
     * Plays the whole video at once: the reward is always verified and the play scale is always 1,
     * whatever the user does.
     */
    public void show() {
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (BDAdConfig.clickOnShow) {
                    listener.onAdClick();
                }
                listener.onPlayCompletion();
                listener.onRewardVerify(true);
                listener.onAdClose(1f);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onAdShow();

        void onAdClick();

        void onPlayCompletion();

        void onRewardVerify(boolean verified);

        void onAdClose(float playScale);
    }
}
