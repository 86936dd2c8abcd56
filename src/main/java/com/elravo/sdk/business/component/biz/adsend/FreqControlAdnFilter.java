/*
 * Drops ADNs from the send list when the frequency controller reports that a show-frequency,
 * request-frequency or show-interval limit refuses them. Each ADN whose frequent_open switch is on
 * is checked in that order. The first refusal records the ADN with block code 600, 601 or 602
 * respectively. Removals wait until the loop ends, and the limits themselves are decided by the
 * frequency controller rather than read from the binding params.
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
 * 展示频次/保护机制过滤
 * rules: freq_control_t
 */
class FreqControlAdnFilter extends AdnFilterComponent {

    @Override
    public void filterAdns(BizRequestInfo bizRequestInfo, JSONObject bindingParams, AdnSendContext sendContext) {
        // ADNs are gathered here during the loop and removed at the end, so the list being
        // iterated is left alone.
        List<AdnInfo> invalidAdns = new ArrayList<>();
        for (AdnInfo adnInfo : sendContext.adnInfos) {
            // If frequent_open is not 1 (default 1), the ADN is left in the list untouched. For
            // example, a value of 0 makes all three checks be skipped for that ADN.
            boolean shouldSkip = ComponentConfigHelper.getAdnInt(bindingParams, bizRequestInfo.getSlotKey(), adnInfo.getAdnId(), "frequent_open", 1) != 1;
            if (shouldSkip) {
                RunLog.w("Noah-BizComp", "freq_control_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 开关没打开不处理, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                continue;
            }
            // Each failed check ends the ADN's turn with continue, so one ADN is never blocked
            // twice and later checks are not consulted once one refuses.
            if (!checkShowFrequency(bizRequestInfo, adnInfo)) {
                RunLog.w("Noah-BizComp", "freq_control_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被展示频次控制拦截, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(bizRequestInfo, adnInfo, sendContext, invalidAdns, 600);
                continue;
            }
            if (!checkRequestFrequency(bizRequestInfo, adnInfo)) {
                RunLog.w("Noah-BizComp", "freq_control_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被请求频次控制拦截, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(bizRequestInfo, adnInfo, sendContext, invalidAdns, 601);
                continue;
            }
            // This is the last check, so no continue is needed after blocking with 602.
            if (!checkShowInterval(bizRequestInfo, adnInfo)) {
                RunLog.w("Noah-BizComp", "freq_control_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被展示间隔控制拦截, app_scene_name: %s",
                        bizRequestInfo.getSlotKey(),bizRequestInfo.getSessionId(), adnInfo.getAdnId(),
                        ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(bizRequestInfo, adnInfo, sendContext, invalidAdns, 602);
            }
        }
        sendContext.adnInfos.removeAll(invalidAdns);
    }

    /**
     * 检测当前 Adn 是否可以根据展示频次保护进行访问.
     */
    private boolean checkShowFrequency(BizRequestInfo bizRequestInfo, AdnInfo adnInfo) {
        // This delegates entirely to the shared frequency controller. These helpers pass no config
        // values, so only the ADN and the request reach the controller.
        return ServiceManager.getInstance().getFrequencyController().isShowFrequencyAllowed(adnInfo, bizRequestInfo);
    }

    /**
     * 检测当前 Adn 是否可以根据请求频次控制进行访问
     */
    private boolean checkRequestFrequency(BizRequestInfo bizRequestInfo, AdnInfo adnInfo) {
        return ServiceManager.getInstance().getFrequencyController().isRequestFrequencyAllowed(adnInfo, bizRequestInfo);
    }

    /**
     * 检测当前 Adn 是否可以根据展示间隔控制进行访问
     */
    private boolean checkShowInterval(BizRequestInfo bizRequestInfo, AdnInfo adnInfo) {
        return ServiceManager.getInstance().getFrequencyController().isShowIntervalAllowed(adnInfo, bizRequestInfo);
    }

    @Override
    public String getName() {
        // Component name, matching the prefix of this filter's log messages.
        return "freq_control_t";
    }
}
