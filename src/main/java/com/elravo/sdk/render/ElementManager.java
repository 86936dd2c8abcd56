/*
 * Singleton that only logs the id of each element it is given; parseElements returns false in
 * every case, including a null list. ComponentManager calls it when creating component 21.
 */
package com.elravo.sdk.render;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.data.NoahRenderBean;

import java.util.List;

/**
 * 元素管理器
 *
 */
public class ElementManager {

    public boolean parseElements(List<NoahRenderBean.ComponentsDTO.ElementsDTO> elementList, AdEngineContext adEngineContext) {
        if (elementList == null) {
            return false;
        }
        for (NoahRenderBean.ComponentsDTO.ElementsDTO element : elementList) {
            RunLog.i("ElementManager", "parseComponents componentId:" + element.elementId);
        }
        return false;
    }


    private void init() {

    }


    private ElementManager() {
        init();
    }


    static class InstanceHolder {
        static ElementManager instance = new ElementManager();
    }


    public static ElementManager getInstance() {
        return InstanceHolder.instance;
    }


}
