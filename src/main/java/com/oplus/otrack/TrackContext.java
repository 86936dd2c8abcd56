package com.oplus.otrack;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.oplus.otrack.util.AppInfo;
import com.oplus.otrack.util.TrackLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-key tracking context holding the app configuration.
 */
public class TrackContext {
    /**
     * One instance per key for the process lifetime; entries are never removed. Access goes
     * through the synchronized static methods.
     */
    private static Map<String, TrackContext> instances = new HashMap<>();
    private final String key;
    private final Context context;
    private TrackConfig config;

    private TrackContext(String key, Context context, TrackConfig config) {
        this.key = key;
        this.context = context;
        // A caller-supplied config is filled in and kept as the same object, so later edits
        // through that reference show here; without one, a config is built from package info.
        this.config = (config != null) ? completeConfig(context, config) : createDefaultConfig(context);
    }

    private TrackConfig createDefaultConfig(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The message is built lazily by the supplier, so no string is made unless the log
            // call uses it.
            TrackLog.e("OTrackContext", () -> defaultConfigErrorMessage());
        }
        // On lookup failure the shared EMPTY sentinel is returned so getConfig can recognise it
        // and retry later.
        if (packageInfo == null)
            return TrackConfig.EMPTY;

        return new TrackConfig.Builder()
                .withPackageName(packageInfo.packageName)
                .withVersionName(packageInfo.versionName)
                .withAppName(packageInfo.applicationInfo.loadLabel(pm).toString())
                .build();
    }

    // Fills empty fields of the given config from the installed application.
    private TrackConfig completeConfig(Context context, TrackConfig config) {
        // Only null or empty fields are filled; values the caller set are kept.
        if (TextUtils.isEmpty(config.getPackageName())) {
            config.setPackageName(AppInfo.getPackageName(context));
        }
        if (TextUtils.isEmpty(config.getVersionName())) {
            config.setVersionName(AppInfo.getVersionName(context));
        }
        if (TextUtils.isEmpty(config.getAppName())) {
            config.setAppName(AppInfo.getAppName(context));
        }
        return config;
    }

    /**
     * Gets instance.
     *
     * @param key the key
     * @return the instance, or null if none was created for the key
     */
    public static synchronized TrackContext getInstance(String key) {
        return instances.get(key);
    }

    /**
     * Gets the instance for the key, creating it if needed.
     *
     * @param key     the key
     * @param context the context
     * @param config  the config
     * @return the existing or newly created instance
     */
    public static synchronized TrackContext getOrCreate(String key, Context context, TrackConfig config) {
        // The lookup and insert run under the same class lock, so two threads with one key get the
        // same instance.
        TrackContext trackContext = TrackContext.getInstance(key);
        if (trackContext == null) {
            // The first caller's context and config win; later calls for an existing key ignore
            // theirs.
            trackContext = new TrackContext(key, context, config);
            TrackContext.instances.put(key, trackContext);
        }
        return trackContext;
    }

    private static String defaultConfigErrorMessage() {
        return "createDefaultConfig PackageManager.NameNotFoundException.";
    }

    /**
     * Gets config, retrying the default config if it could not be created before.
     *
     * @return the config
     */
    public TrackConfig getConfig() {
        // TrackConfig does not override equals, so this is an identity check against the sentinel.
        // It is unsynchronized, so concurrent callers may each rebuild and assign.
        if (TrackConfig.EMPTY.equals(this.config)) {
            this.config = createDefaultConfig(context);
        }
        return this.config;
    }
}
