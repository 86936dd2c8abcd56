package com.lannevel.union.sdk.utils;

import android.text.TextUtils;

import com.lannevel.union.sdk.adinfo.AdInfo2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The packages of shown app ads: which ad each belongs to and whether its download finished.
 */
public final class PkgInstallUtils {
    static final Map<String, AdInfo2> adInfos = new ConcurrentHashMap<>();
    static final Map<String, Boolean> downloads = new ConcurrentHashMap<>();

    private PkgInstallUtils() {
    }

    /** True when the ad's package is a real Android package name. */
    public static boolean isMatchPkgName(String packageName, String source) {
        return !TextUtils.isEmpty(packageName) && packageName.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+");
    }

    public static void cacheAdInfoList(String packageName, AdInfo2 adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            adInfos.put(packageName, adInfo);
        }
    }

    public static void cacheDownloadInfo(String packageName, boolean finished) {
        if (!TextUtils.isEmpty(packageName)) {
            downloads.put(packageName, finished);
        }
    }
}
