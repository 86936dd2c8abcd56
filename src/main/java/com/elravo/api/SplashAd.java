package com.elravo.api;

import android.view.ViewGroup;

/**
 * A loaded splash ad as the app gets it.
 */
public interface SplashAd {

    String getSessionId();

    DownloadApkInfo getDownloadApkInfo();

    boolean isValid();

    /**
     * Shows the ad inside the app's container view.
     */
    void showSplashAd(ViewGroup container);
}
