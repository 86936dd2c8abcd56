package com.lannevel.adx.sdk;

import android.content.Context;

import com.g.is.SlsTokenManager;
import com.lannevel.adx.sdk.sls.SlsConfigManager;

/**
 * The ADX SDK's entry point: holds the host app's context for the SDK's parts and the ad
 * manager with the ad settings, and refreshes the SLS credentials.
 */
public class AdTool {
    private static volatile AdTool adTool;
    private Context context;
    private LiquidAdManager adxManager;

    public static AdTool getAdTool() {
        // Double-checked locking. volatile makes the new instance fully visible to other threads.
        if (adTool == null) {
            synchronized (AdTool.class) {
                if (adTool == null) {
                    adTool = new AdTool();
                }
            }
        }
        return adTool;
    }

    /**
     * Called by the host at start; the application context is kept.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Each init makes a new manager that reads the shipped settings again, dropping settings
        // handed in earlier.
        adxManager = new LiquidAdManager(this.context);
    }

    public Context getContext() {
        return context;
    }

    public LiquidAdManager getAdxManager() {
        return adxManager;
    }

    /**
     * Fetches new SLS credentials from the config server; they are cached and handed to the
     * SlsTokenManager's listeners.
     */
    public void refreshSLSToken(Context context) {
        // The callback is SlsTokenManager.onTokenRefreshed, which stores the credentials and tells
        // the listeners.
        SlsConfigManager.fetchSlsConfig(context, SlsTokenManager::onTokenRefreshed);
    }
}
