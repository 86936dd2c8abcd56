package com.elravo.adn.huichuan.utils;

import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAdData;
import com.elravo.sdk.business.config.server.ServerConfig;

/**
 * HC reward rules read from the slot's server config and the ad.
 */
public class HcRewardUtils {

    /** Reward type when the slot sets none: the reward is paid on close. */
    public static final int REWARD_TYPE_DEFAULT = 1;

    /**
     * The slot's "noah_hc_reward_type"; the default type without config.
     */
    public static int getRewardType(ServerConfig config, String slotKey) {
        // A null config gives REWARD_TYPE_DEFAULT, and the same value is the fallback passed to
        // getSlotInt.
        return config == null ? REWARD_TYPE_DEFAULT : config.getSlotInt(slotKey, "noah_hc_reward_type", REWARD_TYPE_DEFAULT);
    }

    /**
     * Null when there is no ad; otherwise the ad's own value.
     */
    public static String getTemplateRenderType(RewardVideoAdData adData) {
        return adData == null ? null : adData.getTemplateRenderType();
    }
}
