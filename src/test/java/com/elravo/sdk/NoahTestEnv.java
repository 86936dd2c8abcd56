/*
 * Builds an AdContext on the Robolectric application, applies the given server config JSON to it,
 * registers it with ServiceLocator and returns it. The one-argument form uses a default SdkConfig,
 * a default GlobalConfig and no class loader.
 */
package com.elravo.sdk;

import com.elravo.api.GlobalConfig;
import com.elravo.api.SdkConfig;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.service.ServiceLocator;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Installs the SDK's process state as its init does, with the given server config.
 */
public final class NoahTestEnv {

    public static AdContext install(String serverConfig, SdkConfig sdkConfig, GlobalConfig globalConfig, ISdkClassLoader loader) throws Exception {
        AdContext adContext = new AdContext(RuntimeEnvironment.getApplication(), sdkConfig, globalConfig, loader);
        // The text must parse as a JSON object; "{}" gives an empty config. The config is updated
        // before the context is registered.
        adContext.getConfig().update(new JSONObject(serverConfig));
        ServiceLocator.init(adContext);
        return adContext;
    }

    /**
     * For tests that only need server switches, such as "{\"hc_callback_in_main_thread\":1}".
     */
    public static AdContext install(String serverConfig) throws Exception {
        return install(serverConfig, new SdkConfig(), new GlobalConfig(), null);
    }
}
