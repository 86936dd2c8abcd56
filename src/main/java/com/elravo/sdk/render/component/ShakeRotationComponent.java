/*
 * A ShakeComponent variant that uses component id 4 and the SHAKE_ROTATION_TURN interaction style,
 * and returns 32 as its shake type for statistics; everything else is inherited from
 * ShakeComponent.
 */
package com.elravo.sdk.render.component;

import android.content.Context;

import com.elravo.sdk.business.splash.constant.SplashConstants;

public class ShakeRotationComponent extends ShakeComponent {

    public ShakeRotationComponent(Context context) {
        super(context);
    }

    @Override
    protected SplashConstants.InteractionStyle getInteractionStyle() {
        return SplashConstants.InteractionStyle.SHAKE_ROTATION_TURN;
    }

    @Override
    public int getComponentId() {
        return 4;
    }

    @Override
    protected int getShakeTypeForStatistic() {
        return 32;
    }
}
