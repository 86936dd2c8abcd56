package com.elravo.sdk.business.splash.constant;

/**
 * Constants of the splash and shake interactions.
 */
public class SplashConstants {

    /**
     * How the user interacts: shake the phone, or turn it about one axis (turn: in the screen's
     * plane, twist: about its long side, fall: tipping it toward or away).
     */
    public enum InteractionStyle {
        /**
         * SHAKE needs no axis; each SHAKE_ROTATION_ style names one turning axis.
         */
        SHAKE, SHAKE_ROTATION_TURN, SHAKE_ROTATION_TWIST, SHAKE_ROTATION_FALL
    }
}
