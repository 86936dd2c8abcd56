package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAdData;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoSettings;
import com.elravo.baseutil.StringUtil;
import com.elravo.sdk.render.template.ComponentTemplate;

import org.json.JSONObject;

/**
 * How one reward video is shown: its render template (or the view's default), render style,
 * reward action, whether the reward is induced, and its base reward text from the slot's
 * "noah_abvreward_info".
 */
public class RewardVideoBean {

    protected final RewardVideoSettings settings;
    protected final HCRewardInfo rewardInfo;
    private ComponentTemplate noahTemplate;

    /**
     * The reward info is parsed once here, so a later change to the settings' text never reaches
     * this bean.
     */
    public RewardVideoBean(RewardVideoSettings settings, RewardVideoAdData adData) {
        this.settings = settings;
        this.rewardInfo = parseRewardInfo(settings.getAbvRewardInfo());
    }

    /**
     * Gives null for empty or malformed JSON, so getBaseHcRewardInfo callers must accept null; a
     * missing key only leaves that field null.
     */
    private static HCRewardInfo parseRewardInfo(String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HCRewardInfo info = new HCRewardInfo();
            info.reward_count_1 = object.optString("reward_count_1", null);
            info.reward_content_1 = object.optString("reward_content_1", null);
            info.reward_count_2 = object.optString("reward_count_2", null);
            info.reward_content_2 = object.optString("reward_content_2", null);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public void setNoahTemplate(ComponentTemplate template) {
        this.noahTemplate = template;
    }

    public void useDefaultTemplate() {
        this.noahTemplate = null;
    }

    /** The render template's id, or -1 for the view's default look. */
    public int getTemplateId() {
        // -1 marks "no template"; isArcheSuccess is false exactly then.
        return noahTemplate != null ? noahTemplate.getTemplateId() : -1;
    }

    /** The first of the slot's render styles. */
    public int getRenderStyle() {
        // For example, "3, 5" gives 3, while "" or "x,5" gives -1.
        return StringUtil.parseInt(first(settings.getRenderStyles()), -1);
    }

    /** The first of the slot's reward actions. */
    public String getRewardAction() {
        return first(settings.getRewardActions());
    }

    private static String first(String list) {
        String[] items = StringUtil.split(list, ",");
        // split never returns null, but a leading comma leaves an empty first item, so ",2"
        // answers "".
        return items.length > 0 ? items[0].trim() : "";
    }

    /** Drawn from a render template. */
    public boolean isArcheSuccess() {
        return noahTemplate != null;
    }

    public boolean isInduceSuccess() {
        return settings.isRewardInduceEnabled();
    }

    public HCRewardInfo getBaseHcRewardInfo() {
        return rewardInfo;
    }

    /** Only the advanced reward bean has an advanced reward. */
    public HCRewardInfo getAdvancedHcRewardInfo() {
        return null;
    }
}
