package com.elravo.sdk.render.component;

import android.content.Context;

/**
 * Component 102 (reward-tip): a plain unit of the template that shows for its time and reports its clicks.
 */
public class RewardTipComponent extends BaseRenderComponent {

    public RewardTipComponent(Context context) {
        super(context);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 102;
    }
}
