package com.elravo.sdk.business.cache;

/**
 * How an adn keeps its cached ads: whether one is still valid, and recycling one.
 */
public abstract class AdCacheState<T> {

    /**
     * destroy tells the adn whether to destroy the ad as well as recycle it.
     */
    public abstract void recyle(T ad, boolean destroy);

    public abstract boolean isValid(T ad);
}
