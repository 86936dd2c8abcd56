package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.receiver.InstalledReceiver;

import java.io.File;
import java.util.HashMap;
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
        // Needs at least two dot-separated parts, each starting with a letter followed by letters,
        // digits or underscores. Example: com.example passes, while example and 1com.x fail.
        return !TextUtils.isEmpty(packageName) && packageName.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+");
    }

    public static void cacheAdInfoList(String packageName, AdInfo2 adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            // Keyed by package, so a later ad for the same package replaces the earlier one. Empty
            // names and null ads are not stored.
            InstalledReceiver.pendingAds.put(packageName, adInfo);
        }
    }

    public static void cacheDownloadInfo(String packageName, boolean finished) {
        if (!TextUtils.isEmpty(packageName)) {
            // A later call for the same package overwrites the finished flag.
            downloads.put(packageName, finished);
        }
    }

    public static boolean isAPKInstalled(String packageName) {
        try {
            // Flags 0 because only the package's presence matters. NameNotFoundException means it
            // is not installed.
            AdTool.getAdTool().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the system installer for the apk that a network's download of the package recorded
     * (its "file_path" in the "source_download_package" record); nothing happens without one.
     */
    public static void installDownloaded(Context context, String source, String packageName) {
        // The key joins source, "_download_" and the package. Example: source s and package
        // com.a.b give s_download_com.a.b.
        HashMap<String, String> download = SharedPreferencesHelper.getInstance(context).getHashMap(source + "_download_" + packageName);
        String path = download == null ? null : download.get("file_path");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The authority is the app's package plus ".fileprovider". A FileProvider with that
        // authority must cover the path, or getUriForFile throws IllegalArgumentException.
        Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        // NEW_TASK is needed because context need not be an activity. The read grant lets the
        // installer open the content URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Opens the installed app at its launcher screen; nothing happens when it has none. */
    public static void startApp(String packageName) {
        Context context = AdTool.getAdTool().getContext();
        // Null when the package is missing or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
