/*
 * Removes ADNs from the send list when an error-protection check rejects them. filterAdns reads
 * the slot-level limits once. It then runs each ADN through three checks in a fixed order:
 * consecutive no-fill, low-bid no-fill and the request circuit breaker. Each check asks the
 * frequency controller from ServiceManager for a verdict, and the first refusal records the ADN
 * with its block code and stops checking that ADN. Rejected ADNs are gathered in a local list and
 * removed from the shared send context only after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfigHelper;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.BizRequestInfo;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 异常保护机制拦截过滤
 * rules: adn_throtting_t
 */
class AdnThrottlingFilter extends AdnFilterComponent {

    @Override
    public void filterAdns(BizRequestInfo bizRequestInfo, JSONObject bindingParams, AdnSendContext sendContext) {
        // Blocked ADNs are collected here and removed after the loop, so sendContext.adnInfos is
        // not changed while it is being iterated.
        List<AdnInfo> invalidAdns = new ArrayList<>();
        // These slot-level limits are read once per call and shared by every ADN in the loop; only
        // the on/off switches are read per ADN.
        int pidNoFillConsecutiveMax = ComponentConfigHelper.getInt(bindingParams, bizRequestInfo.getSlotKey(), "pidnofill_norq_Consecutive", 5);
        // Duration and exclusion values are scaled by 1000 before use, so the default of 300 is
        // passed on as 300000.
        long pidNoFillConsecutiveDuration = ComponentConfigHelper.getLong(bindingParams, bizRequestInfo.getSlotKey(), "pidnofill_norq_duration", 300L) * 1000;
        long pidNoFillConsecutiveExclTime = ComponentConfigHelper.getLong(bindingParams, bizRequestInfo.getSlotKey(), "pidnofill_norqtime", 300L) * 1000;
        long pidBidNoFillDuration = ComponentConfigHelper.getLong(bindingParams, bizRequestInfo.getSlotKey(), "pidbid_norq_duration", 300L) * 1000;
        int pidBidNoFillMax = ComponentConfigHelper.getInt(bindingParams, bizRequestInfo.getSlotKey(), "pidbid_norq_time", 5);
        long pidBidNoFillExclTime = ComponentConfigHelper.getLong(bindingParams, bizRequestInfo.getSlotKey(), "pidbid_norqtime", 300L) * 1000;
        // Unlike the two no-fill switches, the circuit breaker switch is read at slot level rather
        // than per ADN, and it defaults to on (1).
        boolean isCircuitBreakerEnable = isCircuitBreakerEnabled(bizRequestInfo, bindingParams);

        for (AdnInfo adnInfo : sendContext.adnInfos) {
            // An ADN whose frequent_open is anything but 1 (default 1) skips every check here and
            // stays in the list, because it is never added to invalidAdns.
            boolean shouldSkip = ComponentConfigHelper.getAdnInt(bindingParams, bizRequestInfo.getSlotKey(), adnInfo.getAdnId(), "frequent_open", 1) != 1;
            if (shouldSkip) {
                RunLog.w("Noah-BizComp", "adn_throtting_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 开关没打开不处理, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                continue;
            }
            // The checks run in order and each one ends with continue, so an ADN gets at most one
            // block code: 700 for no-fill, 701 for low bid and 702 for the circuit breaker.
            if (!checkNoFillConsecutive(bizRequestInfo, bindingParams, adnInfo, pidNoFillConsecutiveMax, pidNoFillConsecutiveDuration, pidNoFillConsecutiveExclTime)) {
                RunLog.w("Noah-BizComp", "adn_throtting_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被exl连续不填充机制拦截, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(bizRequestInfo, adnInfo, sendContext, invalidAdns, 700);
                continue;
            }
            if (!checkBidNoFillDuration(bizRequestInfo, bindingParams, adnInfo, pidBidNoFillMax, pidBidNoFillDuration, pidBidNoFillExclTime)) {
                RunLog.w("Noah-BizComp", "adn_throtting_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被exl填充价格过低机制拦截, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(bizRequestInfo, adnInfo, sendContext, invalidAdns, 701);
                continue;
            }
            if (isCircuitBreakerEnable && !checkRequestCircuit(bizRequestInfo, bindingParams, adnInfo)) {
                RunLog.w("Noah-BizComp", "adn_throtting_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被请求熔断机制拦截, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(bizRequestInfo, adnInfo, sendContext, invalidAdns, 702);
            }
        }
        sendContext.adnInfos.removeAll(invalidAdns);
    }

    /**
     * 请求连续无填充机制.
     *
     */
    private boolean checkNoFillConsecutive(BizRequestInfo bizRequestInfo, JSONObject bindingParams, AdnInfo adnInfo,
                                           int noFillConsecutiveMax, long noFillConsecutiveDuration, long noFillConsecutiveExclTime) {
        boolean isEnable = ComponentConfigHelper.getAdnInt(bindingParams, bizRequestInfo.getSlotKey(), adnInfo.getAdnId(), "pidnofill_norq_switch", 0) == 1;
        // The per-ADN switch defaults to 0, so the check passes unless pidnofill_norq_switch is
        // set to 1 for this ADN. Only then does the frequency controller decide, using the max
        // count, window and exclusion time read in filterAdns.
        return !isEnable || ServiceManager.getInstance().getFrequencyController().isNoFillAllowed(adnInfo, bizRequestInfo, noFillConsecutiveMax, noFillConsecutiveDuration, noFillConsecutiveExclTime);
    }

    /**
     * 填充价格过低机制.
     */
    private boolean checkBidNoFillDuration(BizRequestInfo bizRequestInfo, JSONObject bindingParams, AdnInfo adnInfo,
                                           int bidNoFillMax, long bidNoFillDuration, long bidNoFillExclTime) {
        // This follows the same pattern as the no-fill check: it is off by default through
        // pidbid_norq_switch. When it is on, the controller decides with the low-bid count, window
        // and exclusion time.
        boolean isEnable = ComponentConfigHelper.getAdnInt(bindingParams, bizRequestInfo.getSlotKey(), adnInfo.getAdnId(), "pidbid_norq_switch", 0) == 1;
        return !isEnable || ServiceManager.getInstance().getFrequencyController().isLowBidAllowed(adnInfo, bizRequestInfo, bidNoFillMax, bidNoFillDuration, bidNoFillExclTime);
    }

    /**
     * 请求熔断机制
     */
    private boolean checkRequestCircuit(BizRequestInfo bizRequestInfo, JSONObject bindingParams, AdnInfo adnInfo) {
        // This is called only when the slot-level breaker switch is on. The verdict comes entirely
        // from the frequency controller, with false passed as its third argument.
        return ServiceManager.getInstance().getFrequencyController().isCircuitAllowed(adnInfo, bizRequestInfo, false);
    }

    /**
     * 获取请求熔断的开关值
     */
    private boolean isCircuitBreakerEnabled(BizRequestInfo bizRequestInfo, JSONObject bindingParams) {
        return ComponentConfigHelper.getInt(bindingParams, bizRequestInfo.getSlotKey(), "req_circuit_breaker_enable", 1) == 1;
    }

    @Override
    public String getName() {
        // Returned as this component's name; the same string prefixes the log messages in
        // filterAdns.
        return "adn_throtting_t";
    }
}
