package com.elravo.adn.huichuan.view.rewardvideo.bean;

/**
 * The reward texts of the base (1) and advanced (2) reward: a count and what is counted.
 */
public class HCRewardInfo {
    /**
     * Each field is null when the JSON lacks that key.
     */
    public String reward_count_1;
    public String reward_content_1;
    public String reward_count_2;
    public String reward_content_2;
}
