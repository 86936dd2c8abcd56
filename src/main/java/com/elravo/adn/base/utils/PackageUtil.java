/*
 * Asks the package manager for a package's info and answers true only when that lookup succeeds;
 * an empty name or null context answers false at once.
 */
package com.elravo.adn.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * What the device has installed.
 */
public class PackageUtil {

    public static boolean isAppInstalled(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        try {
            // Flags 0 request no extra info, since only whether NameNotFoundException is thrown
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
