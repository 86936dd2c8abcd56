/*
 * Singleton that turns template descriptions into template objects and adds component views to a
 * parent. createTemplate looks up the template in DataEngine, where mediation wins over global,
 * and builds an object only for id 103. parseTemplates rebuilds templateBeans from a parsed
 * protocol and passes each template's components to ComponentManager. attachComponent places a
 * component's content view into a parent.
 */
package com.elravo.sdk.render;

import android.view.View;
import android.view.ViewGroup;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.component.BaseRenderComponent;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.render.data.NoahRenderGlobalBean;
import com.elravo.sdk.render.template.ComponentTemplate;
import com.elravo.sdk.render.template.ListComponentTemplate;
import com.elravo.sdk.service.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渲染布局引擎，负责布局组件的之间关系
 */
public class LayoutEngine {
    /**
     * Keyed by templateId; when two templates share an id, the later one overwrites the earlier.
     */
    private final Map<Integer, NoahRenderBean> templateBeans = new HashMap<>();

    private final List<BaseRenderComponent> components = new ArrayList<>();


    private LayoutEngine() {

    }

    public static LayoutEngine getInstance() {
        return LayoutEngine.InstanceHolder.instance;
    }

    static class InstanceHolder {
        static LayoutEngine instance = new LayoutEngine();
    }

    public ComponentTemplate createTemplate(int templateId) {
        ComponentTemplate componentTemplate = null;
        NoahRenderBean noahRenderBean = DataEngine.getInstance().getTemplate(templateId);
        if (noahRenderBean == null) {
            return null;
        }
        // Any id other than 103 returns null even when DataEngine has that template.
        if (noahRenderBean.templateId == 103) {
            componentTemplate = new ListComponentTemplate(ServiceLocator.getApplicationContext(), noahRenderBean.components);
        }
        return componentTemplate;

    }

    public void parseTemplates(NoahRenderGlobalBean globalRenderBean, AdEngineContext adEngineContext) {
        // Cleared first, so the map reflects only the latest protocol passed in.
        templateBeans.clear();
        for (NoahRenderBean renderBean : globalRenderBean.templates) {
            RunLog.i("LayoutEngine", "parseTemplate bean:" + renderBean.toString());
            templateBeans.put(renderBean.templateId, renderBean);
            ComponentManager.getInstance().parseComponents(renderBean.components, adEngineContext);
        }

    }

    public void attachComponent(ViewGroup parent, BaseRenderComponent baseRenderComponent) {
        if (parent == null || baseRenderComponent == null || baseRenderComponent.getContentView() == null) {
            return;
        }
        // Hidden components are never added, and the parent's visibility is left as it is.
        if (baseRenderComponent.isHidden()) {
            return;
        }
        // Removing the view from this parent first lets the same component be attached again
        // without being added twice.
        parent.removeView(baseRenderComponent.getContentView());
        if (baseRenderComponent.getComponentLayoutParams() != null) {
            parent.addView(baseRenderComponent.getContentView(), baseRenderComponent.getComponentLayoutParams());
        } else {
            parent.addView(baseRenderComponent.getContentView());
        }
        // The parent is made visible whenever a view is added, even if it was hidden before.
        parent.setVisibility(View.VISIBLE);
    }
}
