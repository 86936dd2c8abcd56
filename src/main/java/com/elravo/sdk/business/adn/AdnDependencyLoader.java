/*
 * Asks the host's plug-in loader, held by EngineContext, to load the SDK of each adn that supports
 * plug-in loading. The preload path sends requests with no notify and then calls back with the
 * same list it was given. The single-adn path sends an async request, and its completion or its
 * refusal becomes one boolean answer.
 */
package com.elravo.sdk.business.adn;

import com.elravo.api.ISdkCreateAdnNotify;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.service.AdnSupportChecker;

import java.util.List;

/**
 * Loads adn networks' SDKs through the host's plug-in loader. The preload warms them for a
 * request and hands every adn on, loaded or not, so each is still created and reported.
 */
public class AdnDependencyLoader {

    private static final AdnDependencyLoader INSTANCE = new AdnDependencyLoader();

    public static AdnDependencyLoader getInstance() {
        return INSTANCE;
    }

    public boolean isPreloadEnabled() {
        // load calls this loader with no null check, so both loading paths need this to be true.
        return EngineContext.getSdkClassLoader() != null;
    }

    public boolean needsDependSdk(int adnId) {
        return AdnSupportChecker.supportsPluginLoad(adnId);
    }

    public void loadDependencies(AdEngineContext context, List<AdnInfo> adnList, DependencyLoadCallback callback) {
        for (AdnInfo adnInfo : adnList) {
            if (needsDependSdk(adnInfo.getAdnId())) {
                // With no notify the request goes as synchronous and its answer is not read. The
                // callback below gets the full list whatever happened.
                load(adnInfo, null);
            }
        }
        callback.onLoaded(adnList);
    }

    /**
     * onResult(true) once the adn's SDK is loaded.
     */
    public void loadDependSdk(AdEngineContext context, AdnInfo adnInfo, final DependencyResultCallback callback) {
        boolean taken = load(adnInfo, new ISdkCreateAdnNotify.ILoadAdnDependResult() {
            @Override
            public void loadDependComplete(boolean isTimeout, boolean result) {
                // A timeout counts as a failure even when result is true.
                callback.onResult(!isTimeout && result);
            }
        });
        // If the loader refuses the request, the callback is still answered, with false, here.
        if (!taken) {
            callback.onResult(false);
        }
    }

    private boolean load(AdnInfo adnInfo, ISdkCreateAdnNotify.ILoadAdnDependResult result) {
        SdkLoadPluginInput input = new SdkLoadPluginInput();
        input.adnId = adnInfo.getAdnId();
        // async follows whether a notify was given, since without one nothing could hear a later
        // answer.
        input.async = result != null;
        input.adnDependNotify = result;
        return EngineContext.getSdkClassLoader().loadDependBySdk(input);
    }

    public interface DependencyLoadCallback {
        void onLoaded(List<AdnInfo> adnList);
    }

    public interface DependencyResultCallback {
        void onResult(boolean isLoad);
    }
}
