package com.elravo.api;

import android.app.Activity;
import android.view.View;

/**
 * A loaded native (feed) ad as the app gets it.
 */
public interface NativeAd {

    String getSessionId();

    DownloadApkInfo getDownloadApkInfo();

    /**
     * Takes the activity the ad's view will be shown in.
     */
    View getView(Activity activity);

    boolean isValid();
}
