package com.elravo.sdk.ruleengine;

import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.service.ServiceLocator;

/**
 * Rule engine settings from the server config.
 */
public class RuleEngineConfig {

    /** How long a bid record counts, in ms (one day by default). */
    public static int getBidDataExpireTime() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
        return getInt("rule_bid_data_expire_time", 24 * 60 * 60 * 1000);
    }

    /** How many bid records of one placement count (100 by default). */
    public static int getBidDataMaxSize() {
        return getInt("rule_bid_data_max_size", 100);
    }

    private static int getInt(String key, int def) {
        AdContext adContext = ServiceLocator.getAdContext();
        // Until the SDK's init installs an AdContext, the defaults apply.
        return adContext == null ? def : adContext.getConfig().getInt(key, def);
    }
}
