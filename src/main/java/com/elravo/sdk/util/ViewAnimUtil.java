package com.elravo.sdk.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * Plays a view's attention animation: the CTA pulse, until the view's animation is cleared.
 */
public class ViewAnimUtil {

    public static void playAnimation(View view) {
        // INFINITE repeat: the pulse runs until clearAnimation is called.
        AnimationUtil.addCtaNeedAnimation(view, Animation.INFINITE, null);
    }
}
