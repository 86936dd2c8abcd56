package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.receiver.InstalledReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The packages of shown app ads (which ad each belongs to, whether its download finished), and
 * the installed apps.
 */
public final class PkgInstallUtils {
    static final Map<String, Boolean> downloads = new ConcurrentHashMap<>();

    private PkgInstallUtils() {
    }

    /** True when the ad's package is a real Android package name. */
    public static boolean isMatchPkgName(String packageName, String source) {
        return !TextUtils.isEmpty(packageName) && packageName.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+");
    }

    public static void cacheAdInfoList(String packageName, AdInfo2 adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            InstalledReceiver.pendingAds.put(packageName, adInfo);
        }
    }

    public static void cacheDownloadInfo(String packageName, boolean finished) {
        if (!TextUtils.isEmpty(packageName)) {
            downloads.put(packageName, finished);
        }
    }

    public static boolean isAPKInstalled(String packageName) {
        try {
            AdTool.getAdTool().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the installed app at its launcher screen; nothing happens when it has none. */
    public static void startApp(String packageName) {
        Context context = AdTool.getAdTool().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
