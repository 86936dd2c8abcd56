/*
 * Reads the running app's package name, version name and label through the context it is given.
 */
package com.oplus.otrack.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed application's name, package and version, as the package manager knows them.
 */
public class AppInfo {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TrackLog.e("AppInfo", () -> "getVersionName " + e.getMessage());
            return "";
        }
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
