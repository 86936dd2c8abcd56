package com.elravo.sdk.business.adn.adapter;

import com.elravo.sdk.business.ad.AdnProductImpl;

/**
 * A loaded ad as the mediation hands it around: its product.
 */
public interface AdAdapter {

    /**
     * The loaded ad's product as the mediation passes it on.
     */
    AdnProductImpl getProduct();
}
