/*
 * Stand-in for the PTG ad SDK's init settings (com.ptg.adsdk.lib.PtgSDKConfig).
 */
package com.ptg.adsdk.lib;

import com.ptg.adsdk.lib.interf.PtgCustomController;

public class PtgSDKConfig {

    private String appName;
    private String mediaId;
    private String mediaSecret;
    private boolean debug;
    private PtgCustomController customController;

    public int getSdkVersionCode() {
        return 1;
    }

    public String getAppName() {
        return appName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public PtgCustomController getPtgCustomController() {
        return customController;
    }

    public static class Builder {
        private final PtgSDKConfig config = new PtgSDKConfig();

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder setMediaSecret(String mediaSecret) {
            config.mediaSecret = mediaSecret;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setPtgCustomController(PtgCustomController controller) {
            config.customController = controller;
            return this;
        }

        public PtgSDKConfig build() {
            return config;
        }
    }
}
