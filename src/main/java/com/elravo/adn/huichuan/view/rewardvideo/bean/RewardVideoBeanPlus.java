package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAdData;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoSettings;

/**
 * The bean of reward type 5, which adds an advanced reward on top of the base one.
 */
public class RewardVideoBeanPlus extends RewardVideoBean {

    public RewardVideoBeanPlus(RewardVideoSettings settings, RewardVideoAdData adData) {
        super(settings, adData);
    }

    @Override
    public HCRewardInfo getAdvancedHcRewardInfo() {
        // Returns the same parsed info as the base; the advanced texts are its reward_count_2 and
        // reward_content_2 fields.
        return rewardInfo;
    }
}
