/*
 * Shake component that uses the rotation-fall interaction style, reports 34 as its statistic shake
 * type and 6 as its component id; all other behaviour comes from ShakeComponent.
 */
package com.elravo.sdk.render.component;

import android.content.Context;

import com.elravo.sdk.business.splash.constant.SplashConstants;

/**
 * 摇一摇交互
 */
public class ShakeRotationFallComponent extends ShakeComponent {

    public ShakeRotationFallComponent(Context context) {
        super(context);
    }

    @Override
    protected SplashConstants.InteractionStyle getInteractionStyle() {
        return SplashConstants.InteractionStyle.SHAKE_ROTATION_FALL;
    }

    @Override
    public int getComponentId() {
        return 6;
    }

    @Override
    protected int getShakeTypeForStatistic() {
        return 34;
    }
}
