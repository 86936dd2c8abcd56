package com.elravo.adn.huichuan.view;

import android.view.View;

import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAdData;

/**
 * What the HC reward-video view tells its adn: close, reward, video complete and the other ad
 * events; it asks the adn for the overlay to lay over the video.
 */
public interface HcRewardCallback<K extends RewardVideoAdData> {

    void onAdClose();

    void onReward(int reward);

    /**
     * eventType picks the event; data carries whatever that event has, typed per event.
     */
    void onAdEvent(int eventType, Object data);

    void onVideoComplete();

    View getOverlayView();
}
