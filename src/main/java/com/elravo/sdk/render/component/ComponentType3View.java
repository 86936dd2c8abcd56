/*
 * A shake component that only changes its component id to 3 and inherits all other behavior from
 * ShakeComponent.
 */
package com.elravo.sdk.render.component;

import android.content.Context;

public class ComponentType3View extends ShakeComponent {

    public ComponentType3View(Context context) {
        super(context);
    }

    @Override
    public int getComponentId() {
        return 3;
    }


}
