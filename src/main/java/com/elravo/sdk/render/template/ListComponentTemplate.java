/*
 * Wraps a ready bean list with no slot context, render bean or filter; the view is the container
 * given at start, and the template id is 103.
 */
package com.elravo.sdk.render.template;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.render.data.NoahRenderBean;

import java.util.List;

public class ListComponentTemplate extends ComponentTemplate {

    public ListComponentTemplate(Context mContext, List<NoahRenderBean.ComponentsDTO> componentBeans) {
        super(mContext, componentBeans);
    }

    @Override
    public View getContentView() {
        return container;
    }

    @Override
    public int getTemplateId() {
        return 103;
    }
}
