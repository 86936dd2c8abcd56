/*
 * Removes ad networks that are blocked on certain devices, judged from android.os.Build when the
 * filter runs. On API level 22, when Build.CPU_ABI is one of the 32-bit ABIs, every network except
 * adnId 1 is blocked with 100. On devices of two brands below API P, five specific ids are blocked
 * with 102, but only while the slot's brand-block setting is 1, which is its default. Blocked
 * entries are removed after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import android.os.Build;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfig;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

class MobileDowngradeComponent extends AdnFilterComponent {

    @Override
    public void filterAdns(AdEngineContext context, JSONObject bindingParams, AdnSendContext data) {
        final ArrayList<AdnInfo> filterList = new ArrayList<>();

        // 华为/荣耀 8.x 及以下系统屏蔽特定联盟的开关，配置在广告位级别
        boolean enableHuaweiHonorBlock = isHuaweiHonorBlockEnabled(context.getSlotKey(), bindingParams);

        // An entry blocked by the first rule skips the second, so it is recorded only once.
        for (final AdnInfo adnInfo : data.adnList) {
            if (isBlockedOn32BitAndroid51(adnInfo.getAdnId())) {
                RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 在32位包下5.1系统被屏蔽, app_scene_name: %s",
                        context.getSlotKey(),
                        context.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(context, adnInfo, data, filterList, 100);
                continue;
            }

            if (enableHuaweiHonorBlock && isBlockedOnHuaweiHonorLegacy(adnInfo.getAdnId())) {
                RunLog.w("Noah-BizComp", getName() + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 在华为或荣耀手机8.x及以下系统被屏蔽, app_scene_name: %s",
                        context.getSlotKey(),
                        context.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(context.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                addBlockedAdn(context, adnInfo, data, filterList, 102);
            }

        }
        data.adnList.removeAll(filterList);
    }


    /**
     * The ABI test passes when the primary ABI reported by Build.CPU_ABI appears in
     * Build.SUPPORTED_32_BIT_ABIS.
     */
    private static boolean isBlockedOn32BitAndroid51(int adnId) {
        // 32 位 5.1 系统上屏蔽 adnId 不为 1 的联盟
        return adnId != 1 && Build.VERSION.SDK_INT == 22 && Arrays.asList(Build.SUPPORTED_32_BIT_ABIS).contains(Build.CPU_ABI);
    }

    private static boolean isBlockedOnHuaweiHonorLegacy(int adnId) {
        // API P is level 28, so devices at level 28 or above are never blocked by this rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return false;
        }
        if (!"huawei".equalsIgnoreCase(Build.BRAND) && !"honor".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }

        // Only these five ids are blocked; every other network stays even on a matching device.
        return (23 == adnId || 22 == adnId || 26 == adnId || 25 == adnId || 24 == adnId);
    }

    private static boolean isHuaweiHonorBlockEnabled(String requestSlotKey, JSONObject bindingParams) {
        // Default 1 keeps the brand rule on when the slot config has no value, and any other
        // configured value turns it off.
        return 1 == ComponentConfig.getInt(bindingParams, requestSlotKey, "enable_huawei_honor_block_special_adn", 1);
    }

    @Override
    public String getName() {
        return "mobile_downgrade_t";
    }
}
