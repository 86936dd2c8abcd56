/*
 * Looks up the AdContext through ServiceLocator on each call and gives null when there is none.
 * The application context comes from ServiceLocator directly, not through the AdContext.
 */
package com.elravo.sdk.business.engine;

import android.content.Context;

import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.service.ServiceLocator;

/**
 * Static access to the process-wide SDK state held by the AdContext.
 */
public class EngineContext {

    public static Object getGlobalConfig() {
        AdContext adContext = ServiceLocator.getAdContext();
        return adContext == null ? null : adContext.getShellGlobalConfig();
    }

    public static ISdkClassLoader getSdkClassLoader() {
        AdContext adContext = ServiceLocator.getAdContext();
        return adContext == null ? null : adContext.getSdkClassLoader();
    }

    public static Context getApplicationContext() {
        return ServiceLocator.getApplicationContext();
    }
}
