package com.elravo.sdk.service;

import android.content.Context;

import com.elravo.sdk.business.engine.AdContext;

/**
 * Where SDK code finds the process-wide AdContext; the SDK's init installs it.
 */
public class ServiceLocator {

    /**
     * volatile, so a context installed on one thread is seen by others.
     */
    private static volatile AdContext adContext;

    public static void init(AdContext context) {
        adContext = context;
    }

    public static AdContext getAdContext() {
        return adContext;
    }

    public static Context getApplicationContext() {
        // Null before init installs a context.
        return adContext == null ? null : adContext.getApplicationContext();
    }
}
