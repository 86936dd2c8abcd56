/*
 * Base for a rewarded-video adapter that passes a renderer's callbacks (close, reward, video
 * complete and generic events) on to the shared rewarded-video base class, reporting a stat for
 * each and deciding at close whether to grant a reward. A subclass supplies the reward settings
 * through getRewardConfig and the ad payload in adData. The reward-action list is parsed from
 * those settings on first use and then cached. At close, a reward is granted only if the user
 * clicked, and for some reward types only if a per-slot server switch is on. rewardSent limits
 * that close-time reward to one notification per instance.
 */
package com.elravo.adn.huichuan;

import android.view.View;

import com.elravo.adn.huichuan.utils.HcRewardUtils;
import com.elravo.adn.huichuan.view.HcRewardCallback;
import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBean;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAdData;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoSettings;
import com.elravo.baseutil.StringUtil;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.BaseRewardedVideoAdn;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdSlideService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseHcRewardedAdn<T, K extends RewardVideoAdData> extends BaseRewardedVideoAdn<T> implements HcRewardCallback<K> {
    /**
     * Read at close to decide whether a reward is due; this class only reads it and never sets it.
     */
    protected boolean alreadyClicked;
    /**
     * Set by sendReward so that the close-time reward is sent at most once per instance.
     */
    protected boolean rewardSent;
    protected T adData;
    /**
     * Filled by getRewardActionList on first use, which does not rebuild it once it is non-null,
     * so later changes to adData or the config are not picked up.
     */
    protected List<String> rewardActions;

    protected BaseHcRewardedAdn(AdnInfo adnInfo, AdEngineContext adContext) {
        super(adnInfo, adContext);
    }

    protected boolean isJumpOutEnabled(AdEngineContext adContext) {
        // An empty action list disables jump-out, whatever the request flag says.
        if (getRewardActionList().isEmpty()) {
            return false;
        }
        // Entries are compared as exact, untrimmed strings. With the default "2,5,7" the "5"
        // matches, so the result comes from the request's enableJumpOutBySensor field.
        if (rewardActions.contains("3") || rewardActions.contains("4") || rewardActions.contains("5") || rewardActions.contains("6")) {
            return (boolean) ReflectInvoker.getFieldValue(adContext.getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z");
        } else {
            return false;
        }
    }

    private List<String> getRewardActionList() {
        // Without adData or a config, the fallback "2,5,7" is parsed. An empty config string
        // leaves an empty list, which isJumpOutEnabled treats as off.
        if (rewardActions == null) {
            rewardActions = new ArrayList<>();
            String actions;
            if (adData != null && getRewardConfig() != null) {
                actions = getRewardConfig().getRewardActions();
            } else {
                actions = "2,5,7";
            }
            if (StringUtil.isNotEmpty(actions)) {
                String[] rewardTypes = actions.split(",");
                if (rewardTypes.length > 0) {
                    // Arrays.asList gives a fixed-size list backed by the split array, so callers
                    // can read entries but not add or remove them.
                    rewardActions = Arrays.asList(rewardTypes);
                }
            }
        }
        return rewardActions;
    }

    protected abstract RewardVideoSettings getRewardConfig();

    protected void handleRewardClosed(boolean forceNotSendReward) {
        // onAdClose always passes false here, so within this class only the click flag gates the
        // reward.
        if (this.alreadyClicked && !forceNotSendReward) {
            int type = getRewardType(adEngineContext.getAdContext().getServerConfig(), adEngineContext.getSlotKey());
            boolean isRewardSwitchOn = isRewardSwitchOn();
            RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "BaseHcRewardedAdn",
                    "tanx native reward closed mAlreadyClick=" + this.alreadyClicked + " forceNotSendReward=" + forceNotSendReward + " type=" + type + " isRewardSwitchOn=" + isRewardSwitchOn);
            // reward types 2, 4 and 5 only reward when the server switch is on
            if (type == 2 || type == 4 || type == 5) {
                if (isRewardSwitchOn) {
                    sendReward();
                }
            } else {
                // Any other type rewards on a clicked close without checking the switch.
                sendReward();
            }
        } else {
            RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "BaseHcRewardedAdn",
                    "tanx native reward closed mAlreadyClick=" + this.alreadyClicked + " forceNotSendReward=" + forceNotSendReward);
        }
    }

    protected int getRewardType(ServerConfig config, String slotKey) {
        return HcRewardUtils.getRewardType(config, slotKey);
    }

    private boolean isRewardSwitchOn() {
        // The switch is the per-slot, per-network int noah_hc_rewardtype. Only the value 1 counts
        // as on, and an absent value reads as 0.
        return adEngineContext.getAdContext().getServerConfig().getAdnIntConfig(adEngineContext.getSlotKey(), adnInfo.getAdnId(), "noah_hc_rewardtype", 0) == 1;
    }

    private void sendReward() {
        if (!rewardSent) {
            rewardSent = true;
            RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "BaseHcRewardedAdn", "tanx native reward onReward");
            // The close-time reward is always reported with amount 0, unlike onReward, which
            // forwards the amount it receives.
            notifyRewarded(0);
        }
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Being ready means only that an ad product is held; onAdClose hands that product to
        // releaseAd.
        return adnProduct != null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void show() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Order matters here. The stat and the reward notification must run before the close
     * notification, and the product is released last, because the steps before it still read
     * adnProduct.
     */
    @Override
    public void onAdClose() {
        adEngineContext.reportStat(113, new String[]{adnInfo.getAdnAppKey(), adnInfo.getPlacementId()});
        handleRewardClosed(false);
        notifyAdClosed();
        updateShowState(showState, false);
        releaseAd(adnProduct);
    }

    @Override
    public void onReward(int reward) {
        // Reports a stat and forwards the amount directly without touching rewardSent, so it runs
        // apart from the close-time reward.
        adEngineContext.reportStat(112, new String[]{adnInfo.getAdnAppKey(), adnInfo.getPlacementId()});
        notifyRewarded(reward);
    }

    @Override
    public void onAdEvent(int eventType, Object data) {
        notifyAdEvent(adnProduct, eventType, data);
    }

    @Override
    public View getOverlayView() {
        // With no product, or a product without a slide service, there is no overlay and the
        // method returns null.
        if (adnProduct != null) {
            AdSlideService adSlideService = adnProduct.getSlideService();
            if (adSlideService != null) {
                return adSlideService.createOverlayView(getContext(), adnProduct);
            }
        }
        return null;
    }

    @Override
    public void onVideoComplete() {
        adEngineContext.reportStat(111, new String[]{adnInfo.getAdnAppKey(), adnInfo.getPlacementId()});
        // After its stat, video completion is forwarded as ad event type 4 with no payload.
        notifyAdEvent(adnProduct, 4, null);
    }

    protected void fillRewardParams(AdnProductImpl adnProduct, RewardVideoBean rewardVideoBean) {
        // A null bean leaves the product unchanged. The two success flags are stored as 1 or 0
        // rather than as booleans.
        if (rewardVideoBean != null) {
            adnProduct.put(1175, rewardVideoBean.getTemplateId());
            adnProduct.put(1162, rewardVideoBean.getRenderStyle());
            adnProduct.put(1174, rewardVideoBean.getRewardAction());
            boolean archeSuccess = rewardVideoBean.isArcheSuccess();
            boolean induceSuccess = rewardVideoBean.isInduceSuccess();
            adnProduct.put(1164, archeSuccess ? 1 : 0);
            adnProduct.put(1165, induceSuccess ? 1 : 0);
        }
    }
}
