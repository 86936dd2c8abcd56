// Stand-in for the Kuaishou ad SDK's entry point; the real SDK is an ad service that cannot run here.
package com.kwad.sdk.api;

/** Entry point of the Kuaishou ad SDK stand-in, with the switches that only tests set. */
public class KsAdSDK {
    /** Set by tests: every load then fails with no fill. */
    public static boolean noFill;
    /** Set by tests: showing an ad also clicks it. */
    public static boolean clickOnShow;
    /** Set by tests: closing a reward video leaves a retry-reward task, pushed to its retry listener. */
    public static boolean retryTaskOnClose;

    private static final KsLoadManager loadManager = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
