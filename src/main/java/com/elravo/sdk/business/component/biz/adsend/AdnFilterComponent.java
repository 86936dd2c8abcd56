/*
 * Base for send-stage filters that drop ad networks from an AdnSendContext. A subclass walks
 * data.adnList and calls addBlockedAdn for each entry it rejects. That call records the block on
 * the send context under the component's getName(), writes a verbose log line and appends the
 * entry to the caller's list. The caller must then remove those entries itself.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.BaseComponent;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;

public abstract class AdnFilterComponent extends BaseComponent<AdnSendContext> {

    /**
     * The log prefix marks a demand request first, then an extra-load (insurance) pass, then a
     * plain send. The block id printed is whatever int the caller passes, and addBlockedAdn passes
     * the error code.
     */
    private void logBlock(AdEngineContext context, AdnInfo adnInfo, boolean isExLoad, String curCmpName, int curCompFilterId) {
        // 打印log
        boolean isDemand = context.isDemand();
        String demandStr;
        if (isDemand) {
            demandStr = "ad send X: [demand] ";
        } else {
            demandStr = isExLoad ? "ad send X: [insurance] " : "ad send X: ";
        }
        String sessionStr = "[session_id:" + context.getSessionId() + "] ";
        String appSceneNameStr = "[app_scene_name:"
                + (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;") + "]";
        String sortIndex = String.valueOf(adnInfo.getSortIndex());
        // A parallel type of 1 prints as serial and any other value as parallel; the layer type
        // below uses the same rule.
        String parallelTypeStr = adnInfo.getParallelType() == 1 ? "串行域" : "并行域";
        String layTypeStr = adnInfo.getLayerType() == 1 ? "[串行层]" : "[并行层]";
        String priorityStr = "[优先级:" + adnInfo.getPriority() + "]";
        String adnNameStr = "[" + adnInfo.getAdnName() + "]";
        String adnAdDetailTypeStr = "[" + adnInfo.getAdDetailType() + "]";
        String placementId = "[" + adnInfo.getPlacementId() + "]";
        String bidTypeStr = adnInfo.isPd() ? "[PD]" : "[RTB]";
        int rankIndex = adnInfo.getRankIndex();
        String blockCompStr = "[block comp: " + curCmpName + " ,block id: " + curCompFilterId + "]";
        String log = sessionStr + parallelTypeStr + " [" + sortIndex + " " + layTypeStr + "] "
                + priorityStr + " " + bidTypeStr + " " + adnNameStr + " " + placementId + " " + rankIndex + " "
                + adnAdDetailTypeStr + " " + appSceneNameStr + " "
                + blockCompStr;

        RunLog.v("Noah-Ad", adnInfo.getSlotKey(), demandStr + log);
    }

    /**
     * The entry is only appended to filterList here because callers are still iterating
     * data.adnList. They drop everything with removeAll once the loop ends.
     */
    protected void addBlockedAdn(AdEngineContext context, AdnInfo adnInfo, AdnSendContext data, List<AdnInfo> filterList, int errorCode) {
        data.recordBlockedAdn(adnInfo, getName(), errorCode);
        logBlock(context, adnInfo, data.exLoad, getName(), errorCode);
        filterList.add(adnInfo);
    }
}
