/*
 * Wraps one NoahRenderBean and reads its components and reward duration, returning null or 0 when
 * no bean is held.
 */
package com.elravo.sdk.render.data;

import java.util.List;

public class RenderBeanWrapper {
    private NoahRenderBean renderBean;

    public RenderBeanWrapper(NoahRenderBean bean) {
        renderBean = bean;
    }

    public List<NoahRenderBean.ComponentsDTO> getComponents() {
        return renderBean != null ? renderBean.components : null;
    }

    public int getRewardDurationSeconds() {
        return renderBean != null ? renderBean.getRewardDurationSeconds() : 0;
    }
}
