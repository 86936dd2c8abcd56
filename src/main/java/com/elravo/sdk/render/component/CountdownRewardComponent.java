package com.elravo.sdk.render.component;

import android.content.Context;

/**
 * Component 100 (count-down): a plain unit of the template that shows for its time and reports its clicks.
 */
public class CountdownRewardComponent extends BaseRenderComponent {

    public CountdownRewardComponent(Context context) {
        super(context);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 100;
    }
}
