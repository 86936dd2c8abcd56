/*
 * Initializes the GDT action SDK once from an "&"-separated settings string, then reports success
 * through AdLog and a "tx_sdk_init" core event that carries the Android ID; thrown exceptions are
 * reported as failures.
 */
package com.lannevel.union.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.report.AdLog;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

/**
 * GDT SDK 初始化助手类
 * 用于处理广点通 SDK 的初始化逻辑
 */
public final class GdtInitHelper {

    /**
     * Set only after every GDTAction call has succeeded, so a throwing init or incomplete settings
     * leave it false and a later call can retry.
     */
    public static boolean initialized = false;

    /**
     * 初始化 GDT SDK
     * channelSettings 以 & 分隔，前两项传给 GDTAction.init
     *
     * @param context Application context
     * @param channelSettings 渠道配置，以 & 分隔
     */
    public static void init(Context context, String channelSettings) {
        try {
            if (TextUtils.isEmpty(channelSettings) || initialized) {
                return;
            }

            String[] array = channelSettings.split("&");

            // The first two parts are the app id and key, so "A&B&C" yields A and B and ignores C;
            // fewer than two parts, or an empty id or key, returns without any report.
            if (array != null && array.length >= 2) {
                String GDT_APPID = array[0];
                String GDT_APPKEY = array[1];
                if (!TextUtils.isEmpty(GDT_APPID) && !TextUtils.isEmpty(GDT_APPKEY)) {
                    GDTAction.setAnidEnable(false);
                    GDTAction.init(context, GDT_APPID, GDT_APPKEY);
                    GDTAction.start();
                    GDTAction.logAction("START_APP");
                    initialized = true;
                    AdLog.reportInitResult("txmea", 1, channelSettings);

                    // 上报核心事件：SDK 初始化
                    HashMap<String, String> params = new HashMap<>();
                    params.put("source", "txmea");
                    params.put("android_id", GlobalConfig.getAndroidId());
                    ReportHandler.onCoreEvent("tx_sdk_init", params);
                }
            }
        } catch (Exception e) {
            AdLog.reportInitResult("txmea", 0, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
            e.printStackTrace();
        }
    }
}
