// Stand-in for the ByteDance (Pangle/CSJ) ad SDK entry point; the real SDK is an ad service that cannot run here.
package com.bytedance.sdk.openadsdk;

/** Entry point of the ByteDance ad SDK stand-in, with the switches that only tests set. */
public class TTAdSdk {
    /** Set by tests: every load then fails with no fill. */
    public static boolean noFill;
    /** Set by tests: showing an ad also clicks it. */
    public static boolean clickOnShow;
    /** Set by tests: loads answer app download ads (interaction type 4). */
    public static boolean appAds;

    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
