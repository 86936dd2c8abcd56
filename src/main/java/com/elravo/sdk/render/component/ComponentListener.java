package com.elravo.sdk.render.component;

import android.view.View;

import com.elravo.sdk.render.data.NoahRenderBean;

/**
 * What the host hears from a template's components: clicks (with the DTO, whose index tells a
 * reported action), a reward a component grants, and a template's actions (count-down, reward).
 */
public interface ComponentListener {

    void onComponentClick(View v, NoahRenderBean.ComponentsDTO bean);

    /**
     * The component has granted its reward, and bean tells which one.
     */
    void onSendReward(NoahRenderBean.ComponentsDTO bean);

    /**
     * The action names a template action, and the type of value depends on it.
     */
    void onAction(String action, Object value);
}
