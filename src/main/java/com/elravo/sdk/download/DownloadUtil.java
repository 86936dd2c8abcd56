package com.elravo.sdk.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where the SDK's downloads keep an app's package: files/noah_ads/download, named like the last
 * segment of the download URL.
 */
public class DownloadUtil {

    public static boolean isApkDownloaded(Context context, String url) {
        // e.g. a URL ending /pkg/app.apk checks files/noah_ads/download/app.apk; no path segment
        // gives false.
        String name = Uri.parse(url).getLastPathSegment();
        return name != null && new File(context.getFilesDir(), "noah_ads/download/" + name).isFile();
    }
}
