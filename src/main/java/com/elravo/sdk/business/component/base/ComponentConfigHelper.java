/*
 * Uses the same lookup order as ComponentConfig.getInt, for longs and strings. A key present in
 * the binding parameters wins even when its value cannot convert, and then def comes back.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.sdk.service.ServiceLocator;

import org.json.JSONObject;

/**
 * ComponentConfig with more value types, and per-adn values as the server config keeps them.
 */
public class ComponentConfigHelper extends ComponentConfig {

    public static long getLong(JSONObject bindingParams, String slotKey, String key, long def) {
        if (bindingParams != null && bindingParams.has(key)) {
            return bindingParams.optLong(key, def);
        }
        return ServiceLocator.getAdContext().getConfig().getSlotLong(slotKey, key, def);
    }

    public static String getString(JSONObject bindingParams, String slotKey, String key, String def) {
        if (bindingParams != null && bindingParams.has(key)) {
            return bindingParams.optString(key, def);
        }
        return ServiceLocator.getAdContext().getConfig().getSlotString(slotKey, key, def);
    }

    /**
     * Reads only the server config: the slot's "adns" entry for this adn id, then the slot's own
     * key, then the SDK-wide key, then def.
     */
    public static int getAdnInt(JSONObject bindingParams, String slotKey, int adnId, String key, int def) {
        return ServiceLocator.getAdContext().getConfig().getAdnIntConfig(slotKey, adnId, key, def);
    }
}
