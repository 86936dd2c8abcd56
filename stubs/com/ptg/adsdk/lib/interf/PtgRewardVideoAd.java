/*
 * Stand-in for the PTG ad SDK's rewarded video ad (com.ptg.adsdk.lib.interf.PtgRewardVideoAd).
 */
package com.ptg.adsdk.lib.interf;

import android.app.Activity;
import android.os.Bundle;

import com.ptg.adsdk.lib.model.AdBidLossReason;
import com.ptg.adsdk.lib.model.AdError;

public interface PtgRewardVideoAd {

    double getEcpm();

    void notifyBidWin(int price, double secondPrice);

    void notifyBidLoss(AdBidLossReason reason);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    String getAdId();

    void showRewardVideoAd(Activity activity);

    void destroy();

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError(int code, String msg);

        void onRenderError(AdError error);

        void onRewardVerify(boolean verified, Bundle extra);

        void onSkippedVideo();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoProgressUpdate(long current, long duration);
    }
}
