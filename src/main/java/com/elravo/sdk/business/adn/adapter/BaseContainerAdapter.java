/*
 * A native ad adapter that also keeps its adn's container provider; each subclass builds the view
 * group that holds the ad.
 */
package com.elravo.sdk.business.adn.adapter;

import android.view.ViewGroup;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.AdContainerProvider;
import com.elravo.sdk.business.engine.AdEngineContext;

/**
 * A native ad shown inside a container that its adn provides.
 */
public abstract class BaseContainerAdapter extends NativeAdAdapter {

    protected final AdContainerProvider containerProvider;

    public BaseContainerAdapter(AdnProductImpl adnProduct, AdContainerProvider containerProvider, AdEngineContext adContext) {
        super(adnProduct, adContext);
        this.containerProvider = containerProvider;
    }

    /**
     * Supplied per subclass; this class neither creates nor caches the view.
     */
    public abstract ViewGroup getContainerView();
}
