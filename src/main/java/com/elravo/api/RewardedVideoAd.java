package com.elravo.api;

/**
 * A loaded rewarded video ad as the app gets it.
 */
public interface RewardedVideoAd {

    String getSessionId();

    DownloadApkInfo getDownloadApkInfo();

    boolean isValid();

    /**
     * Takes no container, unlike SplashAd.showSplashAd.
     */
    void show();
}
