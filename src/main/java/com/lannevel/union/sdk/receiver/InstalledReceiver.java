package com.lannevel.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.InstallDetectionHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Follows the installs of the apps that ads downloaded: the pending ads by package, the packages
 * already handled, and the "package added" broadcast that starts a check.
 */
public class InstalledReceiver extends BroadcastReceiver {
    /** The ad of each app that was downloaded and not yet seen installed. */
    public static final WeakHashMap<String, AdInfo2> pendingAds = new WeakHashMap<>();
    /**
     * This set only grows; it is read and written only through the synchronized methods below.
     */
    private static final Set<String> handled = new HashSet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read: any broadcast re-checks every pending install.
        new InstallDetectionHelper(context).checkPendingInstalls();
    }

    public static synchronized boolean isHandled(String packageName) {
        return handled.contains(packageName);
    }

    public static synchronized void markHandled(String packageName) {
        handled.add(packageName);
    }

    public static void clearPending(String packageName) {
        // Leaves the handled set alone; a handled package stays handled.
        pendingAds.remove(packageName);
    }

    /** Reports which parts (TT, GDT, KS, download monitor) took the install as theirs. */
    public static void recordResult(String packageName, boolean tt, boolean gdt, boolean ks, boolean download) {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", packageName);
        params.put("tt", String.valueOf(tt));
        params.put("gdt", String.valueOf(gdt));
        params.put("ks", String.valueOf(ks));
        params.put("download", String.valueOf(download));
        ReportHandler.onEvent("app_install_result", params);
    }

    /**
     * Reports the install of a pending ad's app when the ad is of the given source; status tells
     * how the install was seen. False when the package has no pending ad of that source.
     */
    public static boolean reportInstall(String packageName, String source, int status) {
        AdInfo2 adInfo = pendingAds.get(packageName);
        // source must not be null. The ad's own source may be null, which simply fails the match.
        if (adInfo == null || !source.equals(adInfo.source)) {
            return false;
        }
        // The map is built fresh, so adding status does not affect other reports.
        Map<String, String> params = AdLog.buildReportParams(adInfo);
        params.put("status", String.valueOf(status));
        ReportHandler.onEvent("ad_app_installed", params);
        return true;
    }
}
