/*
 * Asks a rule model, once per ADN, whether that ADN should be blocked, and removes blocked ADNs
 * from the send list. filterAdns builds one shared input object through createCommonParams, fires
 * one evaluate call per ADN, then waits up to one second on a latch for the callbacks. Callbacks
 * may run on other threads, so they append to a thread-safe list and guard each addition with a
 * lock on the waiting flag. filterAdns clears that flag inside the same lock right before removing
 * the collected ADNs. createCommonParams gathers the request type, device score and level, memory,
 * CPU and frame-rate figures, and the time left for the splash and the task.
 */
package com.elravo.sdk.business.component.biz.adsend;

import android.os.SystemClock;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.baseutil.StringUtil;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.BizRequestInfo;
import com.elravo.sdk.business.engine.EngineGlobals;
import com.elravo.sdk.business.performance.CpuMonitor;
import com.elravo.sdk.business.performance.FpsMonitor;
import com.elravo.sdk.business.performance.MemoryMonitor;
import com.elravo.sdk.business.ruleengine.RuleDecision;
import com.elravo.sdk.business.ruleengine.RuleEngineManager;
import com.elravo.sdk.business.ruleengine.RuleInputBuilder;
import com.elravo.sdk.business.ruleengine.RuleModel;
import com.elravo.sdk.business.ruleengine.RuleResponse;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 动态规则拦截过滤
 *
 */
@SuppressWarnings("rawtypes")
public class RuleDynamicAdnFilter extends AdnFilterComponent {

    @Override
    public void filterAdns(BizRequestInfo bizRequestInfo, JSONObject bindingParams, AdnSendContext sendContext) {
        RuleModel ruleModel = RuleEngineManager.getInstance().getModel("dynamic_rt_req_model");
        // A missing model, or one not enabled for this slot, leaves every ADN in place.
        if (ruleModel == null || !ruleModel.isEnabled(bizRequestInfo.getSlotKey())) {
            return;
        }

        // This list is copy-on-write because callbacks may add to it from other threads while
        // filterAdns later reads it.
        List<AdnInfo> invalidAdns = new CopyOnWriteArrayList<>();
        // Cleared once the wait ends; results that come later are dropped.
        final AtomicBoolean waiting = new AtomicBoolean(true);
        long startTime = System.currentTimeMillis();
        // The latch holds one count per ADN. Each callback counts down in its finally block, so
        // failed or unsuccessful responses still release the wait. With no ADNs the count is zero
        // and await returns true at once.
        final CountDownLatch latch = new CountDownLatch(sendContext.adnInfos.size());
        // Built once and shared by every evaluate call; it is null if building the inputs threw.
        final JSONObject commonParams = createCommonParams(bizRequestInfo, sendContext.isFirstRequestType);

        for (final AdnInfo adnInfo : sendContext.adnInfos) {
            ruleModel.evaluate(new RuleModel.Callback<RuleDecision.Result>() {
                @Override
                public void onResult(RuleResponse<RuleDecision.Result> ruleResponse) {
                    try {
                        // An unsuccessful response or a missing result keeps the ADN.
                        if (!ruleResponse.isSuccess() || ruleResponse.getResult() == null) {
                            return;
                        }
                        RuleDecision.Result result = ruleResponse.getResult();
                        try {
                            // Only a blockStatus of 1 blocks the ADN, and the rule's blockId
                            // becomes the recorded block code.
                            if (result.blockStatus == 1) {
                                RunLog.d("rule_dynamic_comp", "rule_dynamic_t adn: " + adnInfo.getAdnId() + " ,pid: " + adnInfo.getPlacementId()
                                        + " is block by rule, block_id: " + result.blockId);
                                // The flag is checked under the same lock that filterAdns holds
                                // while clearing it and removing ADNs. As a result, a block is
                                // either included in that removal or dropped, and is never added
                                // afterwards.
                                synchronized (waiting) {
                                    if (waiting.get()) {
                                        addBlockedAdn(bizRequestInfo, adnInfo, sendContext, invalidAdns, result.blockId);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // Errors while recording a block are logged and swallowed; the outer
                            // finally still counts down.
                            RunLog.w("rule_dynamic_comp", "rule_dynamic_t ,handle adn error", e);
                        }
                    } finally {
                        latch.countDown();
                    }
                }
            }, bizRequestInfo, null, commonParams, adnInfo);
        }

        try {
            // The wait is capped at one second. On timeout, ADNs whose callbacks have not arrived
            // stay in the list, and callbacks arriving later are dropped.
            boolean completed = latch.await(1, TimeUnit.SECONDS);
            // Whether or not the wait completed, the code goes on to the removal step with
            // whatever blocks arrived in time.
            if (completed) {
                RunLog.d("rule_dynamic_comp", "rule_dynamic_t ,all async tasks completed, removing invalid adns, count: " + invalidAdns.size() +
                        "  , cost: " + (System.currentTimeMillis() - startTime));
            } else {
                RunLog.w("rule_dynamic_comp", "rule_dynamic_t ,timeout waiting for async tasks, proceeding with current invalid adns, count: " + invalidAdns.size());
            }
        } catch (Throwable e) {
            RunLog.w("rule_dynamic_comp", "rule_dynamic_t ,interrupted while waiting for async tasks", e);
            // This restores the interrupt flag that await cleared; the removal below still runs
            // with the blocks collected so far.
            Thread.currentThread().interrupt();
        }

        synchronized (waiting) {
            // Clearing the flag inside the lock, before removing, means no callback can add to
            // invalidAdns once this removal has started.
            waiting.set(false);
            sendContext.adnInfos.removeAll(invalidAdns);
        }
    }

    /**
     * Returns the rule input object. If any step throws, the error is logged and null is returned.
     */
    private JSONObject createCommonParams(BizRequestInfo bizRequestInfo, boolean isFirstRequestType) {
        try {
            JSONObject jsonObject = RuleInputBuilder.build(bizRequestInfo);

            // request_type is 1 for a first request; otherwise it is 2 for a second request and 0
            // for anything else.
            int requestType = 1;
            if (!isFirstRequestType) {
                requestType = bizRequestInfo.isSecondRequestType() ? 2 : 0;
            }
            jsonObject.put("request_type", requestType);

            Map appCommonParams = (Map) ReflectInvoker.invokeMethod(EngineGlobals.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getAppCommonParams", "()Ljava/util/Map;");
            String aliDeviceScore = null;
            String aliDeviceLevel = null;
            // Score and level are read from the app common params map first.
            if (appCommonParams != null) {
                aliDeviceScore = (String) appCommonParams.get("ali_device_score");
                aliDeviceLevel = (String) appCommonParams.get("ali_device_level");
            }
            // The fallback through the provider method runs only when the score is empty. It
            // overwrites both score and level, and only when the provider returns a HashMap.
            if (StringUtil.isEmpty(aliDeviceScore)) {
                Object aliInfo = EngineGlobals.invokeAppCommonParamsMethod((String) ReflectInvoker.invokeMethod((IAdCommonParamProvider.AppCommonParamsMethod) ReflectInvoker.getStaticField(IAdCommonParamProvider.AppCommonParamsMethod.class.getName(), "GET_ALI_DEVICE_INFO", "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsMethod;"), new Object[0], "com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod", "toString", "()Ljava/lang/String;"));
                if (aliInfo instanceof HashMap) {
                    try {
                        HashMap aliDeviceMap = (HashMap) aliInfo;
                        aliDeviceScore = (String) aliDeviceMap.get("ali_device_score");
                        aliDeviceLevel = (String) aliDeviceMap.get("ali_device_level");
                    } catch (Throwable e) {
                        RunLog.w("rule_dynamic_comp", "createCommonParams, parse ali_device_score error", e);
                    }
                }
            }
            // Both values are parsed as floats, with 0.0F given as the fallback value.
            jsonObject.put("ali_device_score", StringUtil.parseFloat(aliDeviceScore, 0.0F));
            jsonObject.put("ali_device_level", StringUtil.parseFloat(aliDeviceLevel, 0.0F));
            MemoryMonitor memoryInfo = ServiceManager.getInstance().getMemoryMonitor();
            CpuMonitor cpuInfo = ServiceManager.getInstance().getCpuMonitor();
            FpsMonitor fpsInfo = ServiceManager.getInstance().getFpsMonitor();
            // Each monitor may be absent; its figures are then put into the input as 0.
            jsonObject.put("memory_use_rate", memoryInfo == null ? 0.0 : memoryInfo.getMemoryUseRate());
            jsonObject.put("total_memory", memoryInfo == null ? 0.0 : memoryInfo.getTotalMemory());
            jsonObject.put("self_cpu_use_rate", cpuInfo == null ? 0.0 : cpuInfo.getSelfCpuUseRate());
            jsonObject.put("cpu_core_count", cpuInfo == null ? 0 : cpuInfo.getCpuCoreCount());
            jsonObject.put("fps", fpsInfo == null ? 0.0 : fpsInfo.getFps());
            jsonObject.put("device_refresh_rate", fpsInfo == null ? 0.0 : fpsInfo.getRefreshRate());

            jsonObject.put("splash_left_time", (long) ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "splashMaxLimit", "J"));
            long sdkTaskTimeOut = (long) ReflectInvoker.getField(bizRequestInfo.getRequestInfo(), "com.elravo.api.RequestInfo", "sdkTaskTimeOut", "J");
            if (sdkTaskTimeOut <= 0) {
                // A non-positive task timeout on the request falls back to the slot's
                // fetch_ad_timeout, which is 60000 ms by default.
                sdkTaskTimeOut = bizRequestInfo.getAdContext().getConfig().getLong(bizRequestInfo.getSlotKey(), "fetch_ad_timeout", 60 * 1000L);
            }
            // Elapsed time is clamped to zero before being subtracted from the timeout
            long elapsedTime = SystemClock.uptimeMillis() - bizRequestInfo.getStartUptime();
            // For example, with a 60000 ms timeout and a request that started 1500 ms ago,
            // task_left_time is 58500. The value goes negative once elapsed time exceeds the
            // timeout.
            jsonObject.put("task_left_time", sdkTaskTimeOut - (elapsedTime > 0 ? elapsedTime : 0));
            return jsonObject;
        } catch (Throwable e) {
            RunLog.e("rule_dynamic_comp", "app select rule, fill input params error", e);
        }
        return null;
    }

    @Override
    public String getName() {
        // Component name, also used as the prefix of this filter's log messages.
        return "rule_dynamic_t";
    }
}
