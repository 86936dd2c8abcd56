package com.elravo.adn.huichuan.view.rewardvideo;

import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBean;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdEngineContext;

/**
 * The reward-video view's settings for one slot: reward actions, type and texts, the view's
 * switches and render choices.
 */
public interface RewardVideoSettings {

    String getSlotKey();

    /** The request's com.elravo.api.RequestInfo, or null. */
    Object getRequestInfo();

    AdEngineContext getRenderTarget();

    /**
     * A comma list; RewardVideoBean uses only its first entry, trimmed.
     */
    String getRewardActions();

    boolean isRewardSdEnabled();

    int getRewardType();

    boolean isFastBackEnabled();

    boolean isEarlyFinishEnabled();

    boolean isEarlyEndEnabled();

    boolean isBottomNoticeEnabled();

    boolean isQuizUseApi();

    boolean isRewardInduceEnabled();

    /**
     * JSON text; RewardVideoBean treats empty or malformed text as no reward info.
     */
    String getAbvRewardInfo();

    RewardVideoBean getRewardBean();

    boolean isOverrideEnabled();

    String getAdvancedRewardText();

    /**
     * A comma list of ints; the bean reads only the first, and -1 if it is not a number.
     */
    String getRenderStyles();

    String getRewardElements();

    String getBaseRewardText();

    long getRewardCheckInterval();

    ServerConfig getConfig();
}
