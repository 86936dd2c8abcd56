/*
 * Holds the SDK state that outlives single requests: the application context, the app's config
 * objects, the plug-in class loader and one ServerConfig. Requests and static helpers reach it
 * through ServiceLocator.
 */
package com.elravo.sdk.business.engine;

import android.content.Context;

import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.business.config.server.ServerConfig;

/**
 * The SDK's process-wide state: the app's context, the app's SDK settings (com.elravo.api.SdkConfig)
 * and global config (com.elravo.api.GlobalConfig), the plug-in loader and the server config.
 */
public class AdContext {

    private final Context applicationContext;
    private final Object sdkConfig;
    private final Object globalConfig;
    private final ISdkClassLoader sdkClassLoader;
    private final ServerConfig serverConfig = new ServerConfig();

    public AdContext(Context context, Object sdkConfig, Object globalConfig, ISdkClassLoader sdkClassLoader) {
        // Keeps the application context rather than the one passed in; a null context throws here.
        this.applicationContext = context.getApplicationContext();
        this.sdkConfig = sdkConfig;
        this.globalConfig = globalConfig;
        this.sdkClassLoader = sdkClassLoader;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Object getSdkConfig() {
        return sdkConfig;
    }

    public Object getShellGlobalConfig() {
        return globalConfig;
    }

    public ISdkClassLoader getSdkClassLoader() {
        return sdkClassLoader;
    }

    /**
     * This getter and the next three return the same ServerConfig, so an update made through any
     * of them is seen by all.
     */
    public ServerConfig getConfig() {
        return serverConfig;
    }

    public ServerConfig getConfigs() {
        return serverConfig;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public ServerConfig getRemoteConfig() {
        return serverConfig;
    }
}
