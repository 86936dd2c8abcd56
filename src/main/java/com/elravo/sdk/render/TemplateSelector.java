/*
 * Singleton that picks the first usable template from DataEngine's list and builds the matching
 * ComponentTemplate object. Only ids 6, 103 and 1000 produce a template.
 */
package com.elravo.sdk.render;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.render.template.ComponentTemplate;
import com.elravo.sdk.render.template.DefaultTemplate;
import com.elravo.sdk.render.template.ListComponentTemplate;
import com.elravo.sdk.render.template.RewardComponentTemplate;
import com.elravo.sdk.service.ServiceLocator;

import java.util.List;

/**
 * 模版选择器
 */
public class TemplateSelector {


    public List<NoahRenderBean> getTemplates() {
        return DataEngine.getInstance().getTemplates();
    }


    private TemplateSelector() {
        init();
    }

    private void init() {

    }


    public static TemplateSelector getInstance() {
        return TemplateSelector.InstanceHolder.instance;
    }


    /**
     * Entries are scanned in list order and the first supported id is returned. For example,
     * [null, 5, 1000, 6] skips the null, builds nothing for 5 and returns a
     * RewardComponentTemplate for 1000, so 6 is never reached. A null list, or one with no
     * supported id, returns null.
     */
    public ComponentTemplate findSatisfyTemplate(AdEngineContext adEngineContext) {
        ComponentTemplate componentTemplate = null;
        List<NoahRenderBean> noahRenderBeans = TemplateSelector.getInstance().getTemplates();
        if (noahRenderBeans != null) {
            for (NoahRenderBean templateBean : noahRenderBeans) {
                if (templateBean == null) {
                    continue;
                }
                RunLog.i("Noah-HC", "findSatisfyTemplate templateId:" + templateBean.templateId);
                if (templateBean.templateId == 6) {
                    componentTemplate = new DefaultTemplate(ServiceLocator.getApplicationContext(), adEngineContext, templateBean);
                } else if (templateBean.templateId == 103) {
                    componentTemplate = new ListComponentTemplate(ServiceLocator.getApplicationContext(), templateBean.components);
                } else if (templateBean.templateId == 1000) {
                    componentTemplate = new RewardComponentTemplate(ServiceLocator.getApplicationContext(), adEngineContext, templateBean);
                }

                if (componentTemplate != null) {
                    return componentTemplate;
                }
            }

        }
        return componentTemplate;
    }

    static class InstanceHolder {
        static TemplateSelector instance = new TemplateSelector();
    }


}
