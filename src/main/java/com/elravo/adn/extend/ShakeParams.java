package com.elravo.adn.extend;

import com.elravo.sdk.business.splash.constant.SplashConstants;

/**
 * One shake that a shake view detected: its interaction style.
 */
public class ShakeParams {

    /**
     * Final, so one ShakeParams always describes the same shake.
     */
    public final SplashConstants.InteractionStyle interactionStyle;

    public ShakeParams(SplashConstants.InteractionStyle interactionStyle) {
        this.interactionStyle = interactionStyle;
    }
}
