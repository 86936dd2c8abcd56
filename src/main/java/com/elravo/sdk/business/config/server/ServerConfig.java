package com.elravo.sdk.business.config.server;

import org.json.JSONObject;

/**
 * The config server's settings: SDK-wide keys at the top level, and per-slot keys under
 * "slots" → slot key, which win over the SDK-wide value of the same key.
 */
public class ServerConfig {

    /**
     * Values that settings compare against.
     */
    public static class ConfigValues {
        /** HC reward type whose reward video has no fast back. */
        public static final int REWARD_TYPE_NO_FASTBACK = 3;
        public static final int QUIZ_USE_API_ON = 1;
    }

    /**
     * Volatile so a whole new config from update is seen at once by readers on other threads.
     */
    private volatile JSONObject config = new JSONObject();

    public void update(JSONObject newConfig) {
        // Null is stored as an empty object, so readers never meet a null config.
        config = newConfig == null ? new JSONObject() : newConfig;
    }

    /**
     * The slot's own settings; empty when the slot has none.
     */
    public JSONObject getSlotConfig(String slotKey) {
        JSONObject slots = config.optJSONObject("slots");
        JSONObject slot = slots == null || slotKey == null ? null : slots.optJSONObject(slotKey);
        // The slot's object is returned as it is held in the config; a missing slot or null
        // slotKey gives a new empty object.
        return slot == null ? new JSONObject() : slot;
    }

    private JSONObject holder(String slotKey, String key) {
        JSONObject slot = getSlotConfig(slotKey);
        // The slot wins whenever it has the key, even if its value has the wrong type; the opt
        // call then gives def and the SDK-wide value is not used.
        return slot.has(key) ? slot : config;
    }

    /** A setting that is itself a JSON object; null when absent. */
    public JSONObject getJson(String key) {
        return config.optJSONObject(key);
    }

    public int getInt(String key, int def) {
        return config.optInt(key, def);
    }

    public long getLong(String key, long def) {
        return config.optLong(key, def);
    }

    public int getSlotInt(String slotKey, String key, int def) {
        return holder(slotKey, key).optInt(key, def);
    }

    public long getSlotLong(String slotKey, String key, long def) {
        return holder(slotKey, key).optLong(key, def);
    }

    public String getSlotString(String slotKey, String key, String def) {
        return holder(slotKey, key).optString(key, def);
    }

    /**
     * A per-adn setting: under "adns" → adn id in the slot's settings, else the slot's or the
     * SDK-wide value.
     */
    public int getAdnIntConfig(String slotKey, int adnId, String key, int def) {
        JSONObject adns = getSlotConfig(slotKey).optJSONObject("adns");
        // Adn ids are looked up as strings, so adn 7 is under "7". A per-adn value exists only
        // inside a slot.
        JSONObject adn = adns == null ? null : adns.optJSONObject(String.valueOf(adnId));
        return adn != null && adn.has(key) ? adn.optInt(key, def) : getSlotInt(slotKey, key, def);
    }

    /**
     * Same as getSlotLong; getIntValue, getLongValue and getStringValue are also plain aliases.
     */
    public long getLong(String slotKey, String key, long def) {
        return getSlotLong(slotKey, key, def);
    }

    public int getIntValue(String slotKey, String key, int def) {
        return getSlotInt(slotKey, key, def);
    }

    public long getLongValue(String slotKey, String key, long def) {
        return getSlotLong(slotKey, key, def);
    }

    public String getStringValue(String slotKey, String key, String def) {
        return getSlotString(slotKey, key, def);
    }
}
