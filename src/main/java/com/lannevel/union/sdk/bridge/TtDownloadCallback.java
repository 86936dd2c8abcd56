/*
 * Handles bytedance ad interaction events, recording type 101 as a download. Every non-null map
 * entry is copied as strings and tagged with a source and a timestamp. The result is stored for
 * uninstall tracking, saved in SharedPreferences, reported, and passed to the app's install
 * listener when one is registered.
 */
package com.lannevel.union.sdk.bridge;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.DownloadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 头条广告下载回调
 * 处理广告下载事件，并记录卸载追踪信息
 */
public final class TtDownloadCallback implements TTAdInteractionListener {

    final Context context;

    public TtDownloadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAdEvent(int type, Map map) {
        new StringBuilder("installApk头条视频广告下载type:").append(type).append(" map:").append(map.toString());
        // Only type 101 is handled; every other event type has no effect.
        switch (type) {
            case 101://下载事件
                try {
                    // The prefs key is built from package_name, so a map without that entry is
                    // saved under "tt_download_null".
                    String packageName = (String) map.get("package_name");
                    String uninstallKey = "tt_download_" + packageName;
                    HashMap<String, String> uploadMaps = new HashMap();
                    // Entries with a null key or value are left out; the rest are stored as their
                    // toString forms.
                    for (Object key : map.keySet()) {
                        Object value = map.get(key);
                        if (key != null && value != null) {
                            uploadMaps.put(key.toString(), value.toString());
                        }
                    }
                    // 标记下载来源
                    uploadMaps.put("download_source", "tt");
                    // 添加下载时间戳
                    uploadMaps.put("download_timestamp", String.valueOf(System.currentTimeMillis()));
                    // The same map goes to the uninstall info, the preferences entry, the download
                    // report and the install listener.
                    DownloadUtils.addUninstallInfo(packageName, uploadMaps);
                    SharedPreferencesHelper.getInstance(context).putHashMap(uninstallKey, uploadMaps);
                    // 上报下载
                    AdLog.reportDownload(uploadMaps, "tt", packageName);
                    AdUnionTool adUnionTool = AdUnionTool.getAdTool();
                    if (adUnionTool != null) {
                        InstallCallbackListener installCallbackListener = adUnionTool.getInstallListener();
                        if (installCallbackListener != null) {
                            installCallbackListener.onAdEvent(type, "tt", uploadMaps);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a non-string package_name failing the cast, is only
                    // printed, and the event is dropped.
                    e.printStackTrace();
                }
                break;
        }
    }
}
