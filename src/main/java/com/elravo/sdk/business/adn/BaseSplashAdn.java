package com.elravo.sdk.business.adn;

import android.view.ViewGroup;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.struct.AdContainerInfo;

/**
 * Base of the splash adn adapters: a load first checks that the network's SDK is there, and a
 * loaded splash is shown into the host's view group.
 */
public abstract class BaseSplashAdn<T> extends BaseAdn<T> {

    /** How the splash container looks; none set means the plain container. */
    protected AdContainerInfo viewConfig;

    /**
     * A splash with no view config is shown in the plain container.
     */
    protected BaseSplashAdn(AdnInfo adnInfo, AdEngineContext adEngineContext) {
        super(adnInfo, adEngineContext);
    }

    public abstract void show(ViewGroup container);

    /**
     * Throws when the network's SDK classes are missing, which fails the load.
     */
    protected void checkSdkAvailable() {
    }

    /**
     * Only checks the SDK. Subclasses call this first so a missing SDK fails before any load
     * starts.
     */
    @Override
    protected void loadAd(LoadCallback<T> callback) {
        checkSdkAvailable();
    }
}
