package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * Entry point of the union ad SDK: the host starts it with its context, which also starts the
 * Liquid ADX SDK and reads the ad settings.
 */
public final class AdUnionTool {
    /**
     * Made when the class loads. init fills in its context, so getContext returns null until init
     * has run.
     */
    private static final AdUnionTool adTool = new AdUnionTool();
    private Context context;
    /**
     * Null until the host calls setInstallListener.
     */
    private InstallCallbackListener installListener;

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held for the life of the process.
        adTool.context = context.getApplicationContext();
        // The ADX SDK gets the context exactly as the caller passed it.
        AdTool.getAdTool().init(context);
        // The cast expects the application context to be the Application. Every adapter reads
        // getContext, so init must run before any load.
        UnionActivityUtils.getInstance().register((Application) adTool.context);
    }

    public Context getContext() {
        return context;
    }

    /** The app id of a network ("gdt", "tt", "ks", ...) from the ad settings. */
    public String getAppId(String network) {
        return AdTool.getAdTool().getAdxManager().getAppId(network);
    }

    public InstallCallbackListener getInstallListener() {
        return installListener;
    }

    /** Set by the host to hear of the apps that ads download. */
    public void setInstallListener(InstallCallbackListener installListener) {
        this.installListener = installListener;
    }
}
