package com.elravo.sdk.render.component;

import android.content.Context;

/**
 * Component 101 (hand-guide): a plain unit of the template that shows for its time and reports its clicks.
 */
public class HandGuideComponent extends BaseRenderComponent {

    public HandGuideComponent(Context context) {
        super(context);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 101;
    }
}
