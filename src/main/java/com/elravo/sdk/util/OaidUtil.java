package com.elravo.sdk.util;

import com.elravo.api.GlobalConfig;
import com.elravo.sdk.business.engine.EngineContext;

import java.util.Map;

/**
 * The device's OAID as the app hands it in through its common params ("oaid"); "" when none.
 */
public class OaidUtil {

    public static String getOAID() {
        Object globalConfig = EngineContext.getGlobalConfig();
        // Only a GlobalConfig carries common params. Any other config object, or none, gives "".
        Map<String, String> params = globalConfig instanceof GlobalConfig ? ((GlobalConfig) globalConfig).getAppCommonParams() : null;
        String oaid = params == null ? null : params.get("oaid");
        return oaid == null ? "" : oaid;
    }
}
