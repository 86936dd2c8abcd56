package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.EngineContext;

/**
 * Whether an adn network's dependencies can come through the host's plug-in loader: only when the
 * host handed one in.
 */
public class AdnSupportChecker {

    public static boolean supportsPluginLoad(int adnId) {
        // Ids of 0 or below never qualify, whatever the loader.
        return adnId > 0 && EngineContext.getSdkClassLoader() != null;
    }
}
