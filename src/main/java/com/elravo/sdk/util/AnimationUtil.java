package com.elravo.sdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * View animations of the ad UI: the CTA's pulse and the breathing click hint. View.clearAnimation
 * stops them.
 */
public class AnimationUtil {

    /**
     * Pulses the CTA (up to 108 % and back) repeatCount more times, -1 for ever.
     */
    public static void addCtaNeedAnimation(View view, int repeatCount, Animation.AnimationListener listener) {
        scale(view, 1f, 1.08f, 500, repeatCount, listener);
    }

    /**
     * Grows from 90 % to 110 % and back, 800 ms each way, until the view's animation is cleared.
     */
    public static void startBreathAnimation(View view) {
        scale(view, 0.9f, 1.1f, 800, Animation.INFINITE, null);
    }

    private static void scale(View view, float from, float to, long duration, int repeatCount, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Scales both axes about the view's centre (0.5, 0.5 relative to itself).
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // REVERSE runs every second pass backwards. With repeatCount 1 the CTA goes 1.0 → 1.08 →
        // 1.0 over 1000 ms.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(repeatCount);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
