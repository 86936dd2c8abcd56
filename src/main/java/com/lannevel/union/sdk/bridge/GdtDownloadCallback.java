/*
 * Handles GDT's download-finished callback. It builds one map of the download's details and stores
 * it in shared preferences under a key made from the package name. It then reports the map as an
 * app download, and passes it to the app's install listener when one is set.
 */
package com.lannevel.union.sdk.bridge;

import android.content.Context;

import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;

/**
 * 广点通广告下载回调
 * 处理广告下载事件，并记录卸载追踪信息
 */
public final class GdtDownloadCallback implements GDTAdSdk.DownloadListener {

    final Context context;

    public GdtDownloadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadFinished(String packageName, String appName, String filePath) {
        try {
            String uninstallKey = "gdt_download_" + packageName;
            HashMap<String, String> uploadMaps = new HashMap();
            uploadMaps.put("package_name", packageName);
            uploadMaps.put("app_name", appName);
            uploadMaps.put("file_path", filePath);
            // 标记下载来源
            uploadMaps.put("download_source", "gdt");
            // 添加下载时间戳
            uploadMaps.put("download_timestamp", String.valueOf(System.currentTimeMillis()));
            // Runs before the map is saved and reported, so any entries it adds to the map go out
            // with both.
            DownloadUtils.addUninstallInfo(packageName, uploadMaps);
            SharedPreferencesHelper.getInstance(context).putHashMap(uninstallKey, uploadMaps);
            // 上报下载
            AdLog.reportDownload(uploadMaps, "gdt", packageName);
            // The tool or its listener may be missing. In that case only the listener notice is
            // skipped; the save and the report have already run.
            AdUnionTool adUnionTool = AdUnionTool.getAdTool();
            if (adUnionTool != null) {
                InstallCallbackListener installCallbackListener = adUnionTool.getInstallListener();
                if (installCallbackListener != null) {
                    installCallbackListener.onAdEvent(101, "gdt", uploadMaps);
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining steps but is caught here, so no Exception escapes
            // back into the GDT SDK's caller.
            e.printStackTrace();
        }
    }
}
