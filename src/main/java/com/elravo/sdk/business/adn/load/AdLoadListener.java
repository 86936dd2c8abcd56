package com.elravo.sdk.business.adn.load;

import com.elravo.api.AdError;

import java.util.List;

/**
 * The answer to one adn load: the ads it got, or its error. Adapters answer through
 * {@code callback}, which is the listener itself.
 */
public abstract class AdLoadListener<T> {

    /**
     * The same object as the listener, so answering through it reaches these methods.
     */
    public final AdLoadListener<T> callback = this;

    public abstract void onAdLoaded(List<T> ads);

    public abstract void onAdError(AdError error);
}
