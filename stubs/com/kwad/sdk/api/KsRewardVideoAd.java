// Stand-in for the Kuaishou ad SDK's reward video ad.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.KSAdInfoData;

import java.util.Map;

public interface KsRewardVideoAd {
    /** 1 downloads an app, 2 opens a landing page. */
    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    boolean isAdEnable();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setRewardAdRetryTaskCallback(KSAdRewardRetryTaskListener listener);

    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extraInfo);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    /** Hears the retry-reward tasks (a second reward for a conversion) the ad leaves. */
    interface KSAdRewardRetryTaskListener {
        void onAdRewardRetryTaskNotify(KSAdInfoData data);
    }
}
