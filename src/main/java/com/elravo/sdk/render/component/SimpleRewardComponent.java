/*
 * Inherits everything from the shake component and overrides only the component id, fixing it at
 * 1.
 */
package com.elravo.sdk.render.component;

import android.content.Context;

/**
 * Shake component 1, the plain shake-to-jump one.
 */
public class SimpleRewardComponent extends ShakeComponent {

    public SimpleRewardComponent(Context context) {
        super(context);
    }

    @Override
    public int getComponentId() {
        return 1;
    }
}
