/*
 * Stand-in for the PTG ad SDK's entry point (com.ptg.adsdk.lib.PtgAdSdk): the ad service can't be
 * had here. Only the members this project calls; loads are answered by PtgStandInAds.
 */
package com.ptg.adsdk.lib;

import android.content.Context;

import com.ptg.adsdk.lib.provider.PtgAdNative;

public class PtgAdSdk {

    /** Set by tests only: every load then answers "no fill". */
    public static volatile boolean noFill;

    private static volatile PtgSDKConfig config;
    private static final PtgAdNative AD_NATIVE = new PtgStandInAds.Loader();

    public static void init(Context context, PtgSDKConfig sdkConfig) {
        config = sdkConfig;
    }

    public static PtgSDKConfig getConfig() {
        return config;
    }

    public static PtgAdNative get() {
        return AD_NATIVE;
    }
}
