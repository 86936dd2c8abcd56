/*
 * Initializes the bytedance convert SDK once. The config is given the debug flag, two fixed
 * booleans and an OAID supplier from GlobalConfig, and the result is reported through AdLog and a
 * "tt_sdk_init" core event.
 */
package com.lannevel.union.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;

/**
 * 字节跳动 Convert SDK 初始化助手类
 * 用于处理 Convert SDK 的初始化逻辑
 */
public final class TtConvertInitHelper {

    private static boolean initialized = false;

    /**
     * 初始化 Convert SDK
     *
     * @param context Application context
     * @param channelSettings 渠道配置
     * @param isDebug 是否开启调试模式
     */
    public static void init(Context context, String channelSettings, boolean isDebug) {
        try {
            // channelSettings is only tested for emptiness; its content appears only in the
            // success report.
            if (!TextUtils.isEmpty(channelSettings) && !initialized) {
                com.bytedance.ads.convert.u2a9.u2a9_2 convertConfig = new com.bytedance.ads.convert.u2a9.u2a9_2();
                convertConfig.ʩ(isDebug);
                convertConfig.ა(true);
                convertConfig.ᶴ(false);
                convertConfig.ʩ(new com.bytedance.ads.convert.u10d0.u10d0_2() {
                    @Override
                    public String ʩ() {
                        return GlobalConfig.getOAID();
                    }
                });
                // The current activity is passed when one is known. Otherwise context is cast to
                // Application, and a context that is not one throws ClassCastException, which the
                // catch reports as a failed init with initialized still false.
                Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    com.bytedance.ads.convert.u2a9_2.ʩ.ʩ(context, convertConfig, currentActivity);
                } else {
                    com.bytedance.ads.convert.u2a9_2.ʩ.ʩ((Application) context, convertConfig);
                }
                initialized = true;
                AdLog.reportInitResult("mea", 1, channelSettings);

                // 上报核心事件：SDK 初始化
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "mea");
                ReportHandler.onCoreEvent("tt_sdk_init", params);
            }
        } catch (Exception e) {
            AdLog.reportInitResult("mea", 0, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
            e.printStackTrace();
        }
    }
}
