/*
 * Supplies rewarded-video settings by reading per-slot values from the server config found through
 * ServiceLocator, with a fixed default for each key when no config is available. It also builds
 * the reward bean for an ad, choosing the bean class by reward type and a render template when the
 * protocol allows. It keeps that bean so the reward-text getters can read texts from it. Reward
 * texts are resolved in order from the request's appBusinessInfo map, then the kept bean, then
 * slot config. getSlotKey, getRenderTarget and getRequestInfo, which this class calls but does not
 * define, give the slot and request these lookups use.
 */
package com.elravo.adn.huichuan.api;

import android.text.TextUtils;

import com.elravo.adn.huichuan.view.rewardvideo.bean.HCRewardInfo;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBean;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBeanPlus;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAdData;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoSettings;
import com.elravo.adn.huichuan.utils.HcRewardUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.render.DataEngine;
import com.elravo.sdk.render.TemplateSelector;
import com.elravo.sdk.render.template.ComponentTemplate;
import com.elravo.sdk.service.ProtocolSwitch;
import com.elravo.sdk.service.ServiceLocator;
import com.elravo.sdk.util.TemplateUtil;

import java.util.Map;

public abstract class HcRewardConfigBase implements RewardVideoSettings {

    /**
     * Set only by createRewardBean. Until that runs, the text getters skip the bean step and go
     * straight to slot config.
     */
    protected RewardVideoBean rewardBean;

    @Override
    public String getRewardActions() {
        // Without a server config the method returns "2,5,7", the same value the slot lookup falls
        // back to.
        if (getConfig() == null) {
            return "2,5,7";
        }
        return getConfig().getSlotString(getSlotKey(), "noah_hc_rewardaction", "2,5,7");
    }

    @Override
    public boolean isRewardSdEnabled() {
        // The default of 1 makes this on when the key is absent, but a missing config turns it
        // off.
        return getConfig() == null ? false : getConfig().getSlotInt(getSlotKey(), "hc_rdsd_enable", 1) == 1;
    }

    @Override
    public int getRewardType() {
        return HcRewardUtils.getRewardType(getConfig(), getSlotKey());
    }

    @Override
    public boolean isFastBackEnabled() {
        // The default depends on the reward type, so a slot without the key gets fast-back unless
        // its type rules it out.
        return getConfig() == null ? false : getConfig().getSlotInt(getSlotKey(), "noah_hc_reward_fastback", getFastBackDefault()) == 1;
    }

    private int getFastBackDefault() {
        // Type REWARD_TYPE_NO_FASTBACK or type 5 gives a default of 0, and any other type gives 1.
        // getRewardType is looked up once for each comparison.
        if (getRewardType() != ServerConfig.ConfigValues.REWARD_TYPE_NO_FASTBACK && getRewardType() != 5) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isEarlyFinishEnabled() {
        // With a default of -1, this flag and the two below it are on only when the slot sets them
        // to exactly 1.
        return getConfig() == null ? false : getConfig().getSlotInt(getSlotKey(), "hc_redf_enable", -1) == 1;
    }

    @Override
    public boolean isEarlyEndEnabled() {
        return getConfig() == null ? false : getConfig().getSlotInt(getSlotKey(), "hc_reef_enable", -1) == 1;
    }

    @Override
    public boolean isBottomNoticeEnabled() {
        return getConfig() == null ? false : getConfig().getSlotInt(getSlotKey(), "hc_rbnf_enable", -1) == 1;
    }

    @Override
    public boolean isQuizUseApi() {
        // Unlike the other flags, a missing config makes this true. An absent key does too,
        // because the default equals the value it is compared with.
        return getConfig() == null || getConfig().getSlotInt(getSlotKey(), "noah_hc_quiz_use_api", ServerConfig.ConfigValues.QUIZ_USE_API_ON) == ServerConfig.ConfigValues.QUIZ_USE_API_ON;
    }

    @Override
    public boolean isRewardInduceEnabled() {
        return getConfig() == null ? false : getConfig().getSlotInt(getSlotKey(), "noah_hc_rewardV_induce", 1) == 1;
    }

    @Override
    public String getAbvRewardInfo() {
        if (getConfig() == null) {
            return "";
        }
        return getConfig().getSlotString(getSlotKey(), "noah_abvreward_info", "");
    }

    @Override
    public RewardVideoBean getRewardBean() {
        return rewardBean;
    }

    public RewardVideoBean createRewardBean(RewardVideoAdData rewardVideoAd, AdEngineContext engineContext) {
        // Type 5 selects the Plus bean. The new bean is stored in rewardBean before a template is
        // applied, so it replaces any earlier bean.
        if (getRewardType() == 5) {
            rewardBean = new RewardVideoBeanPlus(this, rewardVideoAd);
        } else {
            rewardBean = new RewardVideoBean(this, rewardVideoAd);
        }
        ComponentTemplate noahTemplate = null;
        // All three must hold: the render protocol switch is on for the target, the ad's template
        // render type is "1", and the ad allows template render. The protocol is loaded before the
        // selector searches for a template.
        if (ProtocolSwitch.isRenderProtocolEnabled(getRenderTarget()) && "1".equals(HcRewardUtils.getTemplateRenderType(rewardVideoAd)) && rewardVideoAd.isTemplateRenderEnabled()) {
            DataEngine.getInstance().loadRenderProtocol(getRenderTarget());
            TemplateSelector selector = TemplateSelector.getInstance();
            noahTemplate = selector.findSatisfyTemplate(getRenderTarget());
        }
        // A found template is used only if its id passes TemplateUtil. Otherwise the bean falls
        // back to its default template.
        if (noahTemplate != null && TemplateUtil.isValidTemplateId(noahTemplate.getTemplateId())) {
            RunLog.i("Noah-HC", "createRewardVideoBean noahTemplate:" + noahTemplate);
            rewardBean.setNoahTemplate(noahTemplate);
        } else {
            rewardBean.useDefaultTemplate();
        }
        return rewardBean;
    }

    @Override
    public boolean isOverrideEnabled() {
        return false;
    }

    @Override
    public String getAdvancedRewardText() {
        // The request map wins only when both reward_count_2 and reward_content_2 are non-empty;
        // if either is missing, the map is skipped entirely. The field is read by reflection on
        // each access, three times per call. For example, count "10" and content "coins" give
        // "10coins".
        if (getRequestInfo() != null && (Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;") != null) {
            String rewardCount = ((Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_count_2");
            String rewardContent = ((Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_content_2");
            if (!TextUtils.isEmpty(rewardCount) && !TextUtils.isEmpty(rewardContent)) {
                return rewardCount + rewardContent;
            }
        }
        HCRewardInfo hcRewardInfo = getRewardInfo();
        if (hcRewardInfo != null) {
            // A field that is not set adds nothing, so a bean without texts falls through to the
            // slot config.
            String rewardTxt = nonNull(hcRewardInfo.reward_count_2) + nonNull(hcRewardInfo.reward_content_2);
            if (!TextUtils.isEmpty(rewardTxt)) {
                return rewardTxt;
            }
        }
        // The last fallback is the slot string, or an empty string when no config is available.
        if (getConfig() == null) {
            return "";
        }
        return getConfig().getSlotString(getSlotKey(), "noah_hc_reward_advanced_content", "");
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private HCRewardInfo getRewardInfo() {
        RewardVideoBean rewardBean = getRewardBean();
        if (rewardBean != null) {
            return rewardBean.getAdvancedHcRewardInfo();
        }
        return null;
    }

    @Override
    public String getRenderStyles() {
        if (getConfig() != null) {
            return getConfig().getSlotString(getSlotKey(), "noah_hc_rewardrenderstyle", "18,17,16,15,2");
        }
        return "18,17,16,15,2";
    }

    @Override
    public String getRewardElements() {
        if (getConfig() == null) {
            // The default JSON holds one element for each style in the getRenderStyles default
            // (18, 17, 16, 15 and 2), each with actions 2,5,7 and its own incentives.
            return "[{\"render_style\":18,\"actions\":[2,5,7],\"incentives\":[3]},{\"render_style\":17,\"actions\":[2,5,7],\"incentives\":[3]},{\"render_style\":16,\"actions\":[2,5,7],\"incentives\":[2]},{\"render_style\":15,\"actions\":[2,5,7],\"incentives\":[1]},{\"render_style\":2,\"actions\":[2,5,7],\"incentives\":[0,1,2,3]}]";
        }
        return getConfig().getSlotString(getSlotKey(), "noah_hc_rewardelement", "[{\"render_style\":18,\"actions\":[2,5,7],\"incentives\":[3]},{\"render_style\":17,\"actions\":[2,5,7],\"incentives\":[3]},{\"render_style\":16,\"actions\":[2,5,7],\"incentives\":[2]},{\"render_style\":15,\"actions\":[2,5,7],\"incentives\":[1]},{\"render_style\":2,\"actions\":[2,5,7],\"incentives\":[0,1,2,3]}]");
    }

    @Override
    public String getBaseRewardText() {
        // Follows the same order as getAdvancedRewardText, but with the _1 keys and the bean's
        // base info.
        if (getRequestInfo() != null && (Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;") != null) {
            String rewardCount = ((Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_count_1");
            String rewardContent = ((Map<String, String>) ReflectInvoker.getFieldValue(getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get("reward_content_1");
            if (!TextUtils.isEmpty(rewardCount) && !TextUtils.isEmpty(rewardContent)) {
                return rewardCount + rewardContent;
            }
        }
        HCRewardInfo hcRewardInfo = getBaseRewardInfo();
        if (hcRewardInfo != null) {
            String rewardTxt = nonNull(hcRewardInfo.reward_count_1) + nonNull(hcRewardInfo.reward_content_1);
            if (!TextUtils.isEmpty(rewardTxt)) {
                return rewardTxt;
            }
        }
        if (getConfig() == null) {
            return "";
        }
        return getConfig().getSlotString(getSlotKey(), "noah_hc_reward_base_content", "");
    }

    private HCRewardInfo getBaseRewardInfo() {
        RewardVideoBean rewardBean = getRewardBean();
        if (rewardBean != null) {
            return rewardBean.getBaseHcRewardInfo();
        }
        return null;
    }

    @Override
    public long getRewardCheckInterval() {
        if (getConfig() == null) {
            // 2000 is both the value without a config and the slot default.
            return 2000L;
        }
        return getConfig().getSlotLong(getSlotKey(), "noah_hc_reward_check_interval", 2000L);
    }

    @Override
    public ServerConfig getConfig() {
        // Returns null when ServiceLocator has no ad context. Most getters here guard against that
        // null, but getRewardType passes it straight to HcRewardUtils.
        return ServiceLocator.getAdContext() != null ? ServiceLocator.getAdContext().getServerConfig() : null;
    }
}
