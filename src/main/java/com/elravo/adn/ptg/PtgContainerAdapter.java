/*
 * Supplies the ad container view for this network by asking the shared container provider for one,
 * passing this adapter and false; everything else is inherited from BaseContainerAdapter.
 */
package com.elravo.adn.ptg;

import android.view.ViewGroup;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.AdContainerProvider;
import com.elravo.sdk.business.adn.adapter.BaseContainerAdapter;
import com.elravo.sdk.business.engine.AdEngineContext;

public class PtgContainerAdapter extends BaseContainerAdapter {

    public PtgContainerAdapter(AdnProductImpl adnProduct, AdContainerProvider containerProvider, AdEngineContext adContext) {
        super(adnProduct, containerProvider, adContext);
    }

    @Override
    public ViewGroup getContainerView() {
        return containerProvider.getAdContainer(this, false);
    }
}
