/*
 * Removes ADNs that the negative-feedback manager reports as blocked under the slot's dislike
 * policy. The policy string comes from the binding params and is parsed once per call into a map
 * of policies. Each ADN is then checked against that map, and blocked ones are recorded with block
 * code 200 and removed after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.baseutil.StringUtil;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfigHelper;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.BizRequestInfo;
import com.elravo.sdk.business.negative.NegativeFeedbackManager;
import com.elravo.sdk.business.negative.NegativeFeedbackPolicy;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负反馈拦截过滤
 * rules: negative_feedback_t
 */
class NegativeFeedbackAdnFilter extends AdnFilterComponent {

    @Override
    public void filterAdns(BizRequestInfo bizRequestInfo, JSONObject bindingParams, AdnSendContext sendContext) {
        // An empty or missing noah_dislike_policy (default empty) turns the filter off and leaves
        // the list unchanged.
        String dislikePolicy = ComponentConfigHelper.getString(bindingParams, bizRequestInfo.getSlotKey(), "noah_dislike_policy", "");
        if (StringUtil.isEmpty(dislikePolicy)) {
            return;
        }

        NegativeFeedbackManager feedbackManager = ServiceManager.getBusinessInstance().getNegativeFeedbackManager();
        // Without a manager there is nothing to evaluate against, so every ADN is kept.
        if (feedbackManager == null) {
            return;
        }

        // The policy is parsed once here and reused for every ADN, rather than parsed again on
        // each iteration.
        Map<Integer, NegativeFeedbackPolicy> policies = feedbackManager.parsePolicies(bizRequestInfo.getSlotKey(), dislikePolicy);
        List<AdnInfo> invalidAdns = new ArrayList<>();
        for (AdnInfo adnInfo : sendContext.adnInfos) {
            if (feedbackManager.isBlocked(bizRequestInfo, adnInfo, policies)) {
                RunLog.w("Noah-BizComp", "negative_feedback_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被负反馈拦截, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(bizRequestInfo, adnInfo, sendContext, invalidAdns, 200);
            }
        }
        // Removal waits until the loop ends so the list is not modified while it is being
        // iterated.
        sendContext.adnInfos.removeAll(invalidAdns);
    }

    @Override
    public String getName() {
        return "negative_feedback_t";
    }
}
