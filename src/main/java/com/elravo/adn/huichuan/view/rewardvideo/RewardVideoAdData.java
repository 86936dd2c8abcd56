package com.elravo.adn.huichuan.view.rewardvideo;

/**
 * One HC reward-video ad as the reward view reads it.
 */
public interface RewardVideoAdData {

    /** Whether the ad may be drawn from a render template. */
    boolean isTemplateRenderEnabled();

    /** How the ad asks to be rendered: "1" for a render template. */
    String getTemplateRenderType();
}
