/*
 * Shake component that uses the rotation-twist interaction style, reports 33 as its statistic
 * shake type and 5 as its component id; all other behaviour comes from ShakeComponent.
 */
package com.elravo.sdk.render.component;

import android.content.Context;

import com.elravo.sdk.business.splash.constant.SplashConstants;

/**
 * 摇一摇交互
 */
public class ShakeRotationTwistComponent extends ShakeComponent {

    public ShakeRotationTwistComponent(Context context) {
        super(context);
    }

    @Override
    protected SplashConstants.InteractionStyle getInteractionStyle() {
        return SplashConstants.InteractionStyle.SHAKE_ROTATION_TWIST;
    }

    @Override
    public int getComponentId() {
        return 5;
    }

    @Override
    protected int getShakeTypeForStatistic() {
        return 33;
    }
}
