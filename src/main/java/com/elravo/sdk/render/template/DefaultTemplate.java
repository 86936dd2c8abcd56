/*
 * Uses the base component handling unchanged, returning the container given at start as its view
 * (null before start) and template id 6.
 */
package com.elravo.sdk.render.template;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.data.NoahRenderBean;

public class DefaultTemplate extends ComponentTemplate {

    public DefaultTemplate(Context context, AdEngineContext slotContext, NoahRenderBean bean) {
        super(context, slotContext, bean);
    }

    @Override
    public View getContentView() {
        return container;
    }

    @Override
    public int getTemplateId() {
        return 6;
    }
}
