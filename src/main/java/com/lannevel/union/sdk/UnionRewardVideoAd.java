package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.adinfo.AdInfo2;

/**
 * A loaded reward video of any network, as the union SDK hands it to the app.
 */
public interface UnionRewardVideoAd {
    int getAdIndex();

    String getAct();

    AdInfo2 getAdInfo();

    UnionRewardAdInteractionListener getAdInteractionListener();

    String getAppName();

    String getCacheTime();

    String getCpm();

    String getId();

    String getPkgName();

    int getProType();

    String getWfSort();

    boolean isApp();

    boolean isClose();

    boolean isValid();

    void setAdInfo(AdInfo2 adInfo);

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    String source();

    /** What the app hears while its reward video plays. */
    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * GDT hands RewardEvents.reward true on every onReward. Baidu hands on its own verified
         * flag.
         */
        void onRewardVerify(boolean rewardVerify, int rewardIndex, int rewardAmount, String rewardName);
    }

    /** The answer to a reward video load. */
    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        /**
         * The adapters set the ad info on the wrapper before answering the load, so getAdInfo is
         * filled by the time this runs.
         */
        void onLoad(UnionRewardVideoAd ad);
    }
}
