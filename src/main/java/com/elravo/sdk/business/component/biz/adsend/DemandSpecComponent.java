/*
 * Applies only to demand requests, narrowing data.adnList to networks able to serve the rerank
 * strategy the app set on the request. With no positive demandAdnId and neither rerank flag, every
 * entry is rejected with 900. A positive demandAdnId takes precedence and keeps only cache-capable
 * entries with that exact id. Otherwise the rerank flags require rerank-cache support, then either
 * preload support, or launch support plus membership in data.demandPlacementIds for mediation.
 * Rejections go through addBlockedAdn and are removed after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;

import org.json.JSONObject;

public class DemandSpecComponent extends AdnFilterComponent {

    @Override
    public void filterAdns(AdEngineContext context, JSONObject bindingParams, AdnSendContext data) {
        // Non-demand requests return at once with the whole list kept.
        if (!context.isDemand()) {
            return;
        }

        final ArrayList<AdnInfo> filterList = new ArrayList<>();
        for (AdnInfo adnInfo : data.adnList) {
            // These three request fields are read anew for each entry. The branch taken depends
            // only on them, and the entry's own support flags decide the outcome.
            int demandAdnId = (Integer) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "demandAdnId", "I");
            boolean demandRerankCache = (Boolean) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "demandRerankCache", "Z");
            boolean useRerankCacheMediation = (Boolean) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "useRerankCacheMediation", "Z");
            // Example: demandAdnId 0 with both flags false gives filter true, so each entry is
            // blocked with 900 and the list ends empty.
            boolean filter = demandAdnId <= 0 && !demandRerankCache && !useRerankCacheMediation;
            // app未指定rerank策略时过滤
            if (filter) {
                RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by app not specifying rerank strategy, app_scene_name: %s",
                        context.getSlotKey(),
                        context.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(context, adnInfo, data, filterList, 900);
                continue;
            }

            // Example: demandAdnId 5 keeps only an entry with id 5 whose supportsCache is true.
            // Others get 901 or 902, and the rerank flags are ignored in this branch.
            if (demandAdnId > 0) {
                if (!adnInfo.supportsCache()) {
                    RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support cache, app_scene_name: %s",
                            context.getSlotKey(),
                            context.getSessionId(),
                            adnInfo.getAdnId(),
                            (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                    addBlockedAdn(context, adnInfo, data, filterList, 901);
                    continue;
                }

                if (demandAdnId != adnInfo.getAdnId()) {
                    RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by demandAdnId, app_scene_name: %s",
                            context.getSlotKey(),
                            context.getSessionId(),
                            adnInfo.getAdnId(),
                            (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                    addBlockedAdn(context, adnInfo, data, filterList, 902);
                    continue;
                }

            } else if (demandRerankCache || useRerankCacheMediation) {
                // Both rerank flags share this prerequisite, and failing it records 901.
                if (!adnInfo.supportsRerankCache()) {
                    RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank cache, app_scene_name: %s",
                            context.getSlotKey(),
                            context.getSessionId(),
                            adnInfo.getAdnId(),
                            (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                    addBlockedAdn(context, adnInfo, data, filterList, 901);
                    continue;
                }

                // When demandRerankCache is set, preload support alone decides and the mediation
                // checks are never reached, even if useRerankCacheMediation is also true. The
                // continue runs whether or not the entry was blocked.
                if (demandRerankCache) {
                    if (!adnInfo.supportsRerankPreload()) {
                        RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank preload, app_scene_name: %s",
                                context.getSlotKey(),
                                context.getSessionId(),
                                adnInfo.getAdnId(),
                                (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                        addBlockedAdn(context, adnInfo, data, filterList, 901);
                    }
                    continue;
                }

                // Reached only when demandRerankCache is false, so this branch handles
                // mediation-only requests.
                if (useRerankCacheMediation) {
                    if (!adnInfo.supportsRerankLaunch()) {
                        RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank launch, app_scene_name: %s",
                                context.getSlotKey(),
                                context.getSessionId(),
                                adnInfo.getAdnId(),
                                (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                        addBlockedAdn(context, adnInfo, data, filterList, 901);
                        continue;
                    }

                    // A null demandPlacementIds skips this check. A non-null set, even an empty
                    // one, blocks any placement id it lacks with 903.
                    if ((null != data.demandPlacementIds && !data.demandPlacementIds .contains(adnInfo.getPlacementId()))) {
                        RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by no in demand pids, app_scene_name: %s",
                                context.getSlotKey(),
                                context.getSessionId(),
                                adnInfo.getAdnId(),
                                (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                        addBlockedAdn(context, adnInfo, data, filterList, 903);
                        continue;
                    }

                }

            }
        }
        data.adnList.removeAll(filterList);
    }

    @Override
    public String getName() {
        return "demand_spec_t";
    }

}
