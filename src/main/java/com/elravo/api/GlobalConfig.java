/*
 * Public fields the app sets directly, each mirrored by a getter that returns the field unchanged;
 * concurrent ad loading starts on, every other flag starts false and every callback and map starts
 * null.
 */
package com.elravo.api;

import java.util.Map;

/**
 * The app's SDK-wide settings and callbacks.
 */
public class GlobalConfig {
    public boolean loadAdConcurrently = true;
    public boolean loadAdnDependSync;
    public boolean adTest;
    public ISdkCreateAdnNotify sdkCreateAdnNotify;
    public IRealTimeDataCallback realTimeDataCallback;
    public IAdCommonParamProvider adCommonParamProvider;
    /**
     * The getter hands out this same map object, so entries the app changes later are seen by
     * every reader.
     */
    public Map<String, String> appCommonParams;

    public boolean shouldLoadAdConcurrently() {
        return loadAdConcurrently;
    }

    public boolean isLoadAdnDependSync() {
        return loadAdnDependSync;
    }

    public boolean isAdTest() {
        return adTest;
    }

    public ISdkCreateAdnNotify getSdkCreateAdnNotify() {
        return sdkCreateAdnNotify;
    }

    public IRealTimeDataCallback getRealTimeDataCallback() {
        return realTimeDataCallback;
    }

    public IAdCommonParamProvider getAdCommonParamProvider() {
        return adCommonParamProvider;
    }

    public Map<String, String> getAppCommonParams() {
        return appCommonParams;
    }
}
