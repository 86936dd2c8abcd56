package com.elravo.sdk.render.component;

import android.content.Context;

/**
 * Component 103 (auto-tap): a plain unit of the template that shows for its time and reports its clicks.
 */
public class AutoTapComponent extends BaseRenderComponent {

    public AutoTapComponent(Context context) {
        super(context);
        setOnClickListener(this);
        // Starts hidden. bindData shows it after the DTO's start time.
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 103;
    }
}
