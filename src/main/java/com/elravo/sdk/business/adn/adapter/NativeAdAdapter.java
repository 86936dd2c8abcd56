/*
 * Keeps a native ad's product and request exactly as BaseAdAdapter does; container-shown native
 * ads extend it.
 */
package com.elravo.sdk.business.adn.adapter;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.engine.AdEngineContext;

/**
 * A loaded native (self-rendered) ad.
 */
public class NativeAdAdapter extends BaseAdAdapter {

    public NativeAdAdapter(AdnProductImpl adnProduct, AdEngineContext adContext) {
        super(adnProduct, adContext);
    }
}
