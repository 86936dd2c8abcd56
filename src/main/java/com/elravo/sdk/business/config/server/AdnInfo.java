/*
 * Wraps one placement's JSON from the config server and reads each field from it on demand, with
 * the JSON library's defaults when a key is absent. SDK and plug-in versions live outside the JSON
 * and are set separately. The generic getInt lets callers such as FrequencyController read
 * per-placement limits by key.
 */
package com.elravo.sdk.business.config.server;

import org.json.JSONObject;

/**
 * One adn network placement that a slot may request, as the config server lists it.
 */
public class AdnInfo {

    private final JSONObject config;
    private String sdkVersion;
    private String sdkPluginVersion;

    public AdnInfo(JSONObject config) {
        this.config = config;
    }

    /**
     * Gives -1 when adn_id is absent, as getAdType does for ad_type; the other int getters give 0
     * and the string getters an empty string.
     */
    public int getAdnId() {
        return config.optInt("adn_id", -1);
    }

    public String getAdnIdStr() {
        return String.valueOf(getAdnId());
    }

    public String getAdnName() {
        return config.optString("adn_name");
    }

    public String getAdnKey() {
        return config.optString("adn_key");
    }

    public String getPlacementId() {
        return config.optString("placement_id");
    }

    public String getSlotKey() {
        return config.optString("slot_key");
    }

    public String getAdnAppKey() {
        return config.optString("app_key");
    }

    public String getAdnAppSecret() {
        return config.optString("app_secret");
    }

    public String getAppName() {
        return config.optString("app_name");
    }

    public int getAdType() {
        return config.optInt("ad_type", -1);
    }

    /** 1 for a bidding placement. */
    public int getBidType() {
        return config.optInt("bid_type");
    }

    public int getSortIndex() {
        return config.optInt("sort_index");
    }

    /** 1 for the serial domain, anything else parallel. */
    public int getParallelType() {
        return config.optInt("parallel_type");
    }

    /** 1 for a serial layer, anything else parallel. */
    public int getLayerType() {
        return config.optInt("layer_type");
    }

    public int getPriority() {
        return config.optInt("priority");
    }

    public int getAdDetailType() {
        return config.optInt("ad_detail_type");
    }

    public int getRankIndex() {
        return config.optInt("rank_index");
    }

    /** A preferred deal rather than real-time bidding. */
    public boolean isPd() {
        // Flags like this one are true only for the value 1; an absent key or any other value
        // reads as false.
        return config.optInt("is_pd") == 1;
    }

    public boolean isCacheable() {
        return config.optInt("cacheable") == 1;
    }

    public boolean supportsCache() {
        return config.optInt("support_cache") == 1;
    }

    public boolean supportsRerankCache() {
        return config.optInt("support_rerank_cache") == 1;
    }

    public boolean supportsRerankPreload() {
        return config.optInt("support_rerank_preload") == 1;
    }

    public boolean supportsRerankLaunch() {
        return config.optInt("support_rerank_launch") == 1;
    }

    /** This adn's own value of a setting, or def. */
    public int getInt(String key, int def) {
        return config.optInt(key, def);
    }

    /**
     * Not part of the server JSON; null until setSdkVersion is called.
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkPluginVersion() {
        return sdkPluginVersion;
    }

    public void setSdkPluginVersion(String sdkPluginVersion) {
        this.sdkPluginVersion = sdkPluginVersion;
    }
}
