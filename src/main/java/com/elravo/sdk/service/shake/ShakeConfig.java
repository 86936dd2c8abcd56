package com.elravo.sdk.service.shake;

import com.elravo.sdk.business.splash.constant.SplashConstants;

/**
 * What a shake view listens for: the interaction style and its thresholds.
 */
public class ShakeConfig {

    /** Acceleration beyond gravity that counts as a shake, in m/s²; 0 takes the view's default. */
    public float acceleration;
    /** Degrees the phone must turn in a rotation style. */
    public int angle;
    /** Shakes needed; 0 counts as one. */
    public int shakeTime;
    /** A rotation style also takes a shake. */
    public boolean swingEnabled;
    /**
     * SHAKE reads only the accelerometer. Any other value, null included, also reads the
     * gyroscope.
     */
    public SplashConstants.InteractionStyle interactionStyle;
    /** The shake type reported with statistics. */
    public int statisticShakeType;
    public boolean customInteraction;

    /**
     * True when the config names an interaction style to listen for.
     */
    public static boolean hasRotationType(ShakeConfig config) {
        // True for any non-null style, plain SHAKE as well.
        return config != null && config.interactionStyle != null;
    }
}
