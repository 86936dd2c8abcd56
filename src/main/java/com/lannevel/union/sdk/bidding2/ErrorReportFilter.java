/*
 * Decides whether an ad error is reported, using the ermr rule that getReportErrorMsg returns for
 * adType, or fixed codes when there is none.
 */
package com.lannevel.union.sdk.bidding2;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

/**
 * 错误上报过滤工具类
 * 根据 ermr 配置判断错误是否需要上报
 */
public final class ErrorReportFilter {

    /**
     * 判断错误是否需要上报
     * @param adType 配置查询键
     * @param errorCode 错误码
     * @param errorMessage 错误消息
     * @return true表示需要上报，false表示不需要上报
     */
    public static boolean isReportableError(String adType, int errorCode, String errorMessage) {
        // 获取广告配置中的 ermr 字段
        AdSetting.Data.As.Ermr ermrConfig =
            AdTool.getAdTool().getAdxManager().getReportErrorMsg(adType);

        // 如果没有配置ermr，使用默认规则
        if (ermrConfig == null) {
            // 20001 且消息不含"设置了底价"时上报
            if (errorCode == 20001 && !TextUtils.isEmpty(errorMessage) && !errorMessage.contains("设置了底价")) {
                // For example, code 20001 with the message "no fill" returns true, while 20001
                // with an empty message falls through and returns false.
                return true;
            }

            // 109502 和 112001 上报，其余不上报
            return errorCode == 109502 || errorCode == 112001;
        }

        // 错误码不在配置列表中，不上报
        if (ermrConfig.getEr_cd() == null || ermrConfig.getEr_cd().size() <= 0
                || !ermrConfig.getEr_cd().contains(String.valueOf(errorCode))) {
            // Codes are matched as strings, so the list must hold "20001", not a number. A null or
            // empty list reports nothing.
            return false;
        }

        // 错误码在配置列表中，错误消息命中 er_ms 任一项时不上报
        if (ermrConfig.getEr_ms() != null && ermrConfig.getEr_ms().size() > 0) {
            for (int i = 0; i < ermrConfig.getEr_ms().size(); i++) {
                String er_ms = ermrConfig.getEr_ms().get(i);
                // This is a substring match. An empty or null message matches no entry and is
                // reported.
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains(er_ms)) {
                    return false;
                }
            }
        }

        return true;
    }
}
