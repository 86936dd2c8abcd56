/*
 * Detects when packages waiting in InstalledReceiver.pendingAds have become installed and reports
 * each of them once to the install-tracking adapters. checkPendingInstalls is throttled to one run
 * per second across all instances, because the timestamp is static. It then queries PackageManager
 * for each pending package. For each one found installed, it marks the package handled, notifies
 * the TT, GDT, DownloadMonitor and KS checks, clears the pending state and records the results.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.adinfo.AdInfo2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * 应用安装检测辅助类
 * 通过checkPendingInstalls()手动触发对InstalledReceiver中待检测包的安装检测
 */
public class InstallDetectionHelper {

    // 检测间隔（防抖）
    private static final long MIN_DETECTION_INTERVAL = 1000; // 1秒内只检测一次

    /**
     * Shared by all instances, so creating a new helper does not reset the throttle.
     */
    private static long lastDetectionTime = 0;
    private PackageManager packageManager;

    public InstallDetectionHelper(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /**
     * 检查待检查的包是否已安装
     */
    private void checkPendingPackages() {
        if (InstalledReceiver.pendingAds == null || InstalledReceiver.pendingAds.isEmpty()) {
            return;
        }

        try {
            // 遍历key的副本，以便在循环中移除
            Iterator<String> iterator = new HashSet<>(InstalledReceiver.pendingAds.keySet()).iterator();

            while (iterator.hasNext()) {
                String packageName = iterator.next();
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }

                // If the value is null, for example because a weak entry was already cleared, the
                // package is left pending.
                AdInfo2 adInfo = InstalledReceiver.pendingAds.get(packageName);

                // A package is reported only when it has an ad record and PackageManager can
                // resolve it; otherwise it stays pending for the next run.
                if (adInfo != null && isAppInstalled(packageName)) {
                    // 应用已安装
                    onAppInstalled(packageName, adInfo);
                    // The removal happens even when onAppInstalled returned early because the
                    // package was already handled.
                    InstalledReceiver.pendingAds.remove(packageName);
                }
            }
        } catch (Exception e) {
        }

    }


    /**
     * 检查应用是否已安装
     */
    private boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 request only basic info, and NameNotFoundException means the package is
            // absent.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 应用安装成功后的回调
     */
    private void onAppInstalled(String packageName, AdInfo2 adInfo) {
        try {
            // 若已处理过，直接跳过重复回调
            if (InstalledReceiver.isHandled(packageName)) {
                return;
            }
            InstalledReceiver.markHandled(packageName);
            // Each check runs in turn whatever the earlier ones return. Because the package is
            // already marked handled, an exception in one check also skips recordResult with no
            // retry.
            boolean notifiedTT = TtAdapter.checkInstallStatus(packageName, 2);
            boolean notifiedGDT = GdtAdapter.checkInstallStatus(packageName, 2);
            boolean notifiedDownload = DownloadMonitor.checkInstallStatus(packageName, 2);
            boolean notifiedKS = KsAdapter.checkInstallStatus(packageName, 2);
            InstalledReceiver.clearPending(packageName);
            InstalledReceiver.recordResult(packageName, notifiedTT, notifiedGDT, notifiedKS, notifiedDownload);
        } catch (Exception e) {
        }
    }

    /**
     * 获取map大小
     */
    private int getMapSize(WeakHashMap<String, AdInfo2> map) {
        return map != null ? map.size() : 0;
    }

    /**
     * 检查是否应该执行检测（防抖逻辑）
     */
    private boolean shouldPerformDetection() {
        long currentTime = System.currentTimeMillis();
        // Example: with the last run at 10000 and now 10500, the gap of 500 is below 1000 and the
        // run is skipped. The stored time stays at 10000, so the next run is allowed from 11000.
        if (currentTime - lastDetectionTime < MIN_DETECTION_INTERVAL) {
            // 如果距离上次检测时间太短，则跳过本次检测
            return false;
        }
        // The time is updated only when a run goes ahead, and the first call always passes because
        // the field starts at 0.
        lastDetectionTime = currentTime;
        return true;
    }

    /**
     * 手动触发包安装检测
     * 提供给外部调用的接口，用于主动触发包安装检测
     */
    public void checkPendingInstalls() {
        try {
            // 检查是否需要执行检测（防抖逻辑）
            if (!shouldPerformDetection()) {
                return;
            }

            checkPendingPackages();
        } catch (Exception e) {
        }
    }

    /**
     * 获取待检测应用数量
     */
    public int getPendingAppCount() {
        try {
            // Returns 0 when the map is null.
            return getMapSize(InstalledReceiver.pendingAds);
        } catch (Exception e) {
            return 0;
        }
    }
}
