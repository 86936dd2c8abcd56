package com.elravo.sdk.service;

import com.elravo.adn.extend.ShakeParams;

/**
 * Told once when the user has shaken or turned the phone as a shake view asks.
 */
public interface ShakeCallback {

    /**
     * shakeParams carries the config's interaction style.
     */
    void onShake(ShakeParams shakeParams);
}
