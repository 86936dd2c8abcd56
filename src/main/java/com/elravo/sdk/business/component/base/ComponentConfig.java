package com.elravo.sdk.business.component.base;

import com.elravo.sdk.service.ServiceLocator;

import org.json.JSONObject;

/**
 * A component setting: the binding parameters' value, else the slot's server setting, else def.
 */
public class ComponentConfig {

    public static int getInt(JSONObject bindingParams, String slotKey, String key, int def) {
        // A key present in the binding parameters wins even when its value is not a number; optInt
        // then gives def and the server setting is not read.
        if (bindingParams != null && bindingParams.has(key)) {
            return bindingParams.optInt(key, def);
        }
        // ServiceLocator must already hold an AdContext here.
        return ServiceLocator.getAdContext().getConfig().getSlotInt(slotKey, key, def);
    }
}
