/*
 * Singleton that works on the component descriptions inside render templates. parseComponents and
 * findComponents store an AdEngineContext on each description; findComponents also drops ids found
 * in a blacklist. createComponent turns one description into a concrete BaseRenderComponent by
 * componentId, built on the application context. Ids 1 and 3 to 6 produce a component only when
 * isJumpOutBySensorEnabled is true.
 */
package com.elravo.sdk.render;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.component.AutoTapComponent;
import com.elravo.sdk.render.component.BaseRenderComponent;
import com.elravo.sdk.render.component.CountdownRewardComponent;
import com.elravo.sdk.render.component.ComponentType3View;
import com.elravo.sdk.render.component.HandGuideComponent;
import com.elravo.sdk.render.component.RewardAppComponent;
import com.elravo.sdk.render.component.RewardCtaComponent;
import com.elravo.sdk.render.component.RewardTipComponent;
import com.elravo.sdk.render.component.RewardTipsComponent;
import com.elravo.sdk.render.component.ShakeRotationComponent;
import com.elravo.sdk.render.component.ShakeRotationFallComponent;
import com.elravo.sdk.render.component.ShakeRotationTwistComponent;
import com.elravo.sdk.render.component.SimpleRewardComponent;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件管理器
 */
public class ComponentManager {


    private ComponentManager() {
        init();
    }

    private void init() {

    }


    public static ComponentManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built the first time getInstance loads this class, and the
     * JVM's class-initialisation locking makes that creation happen once.
     */
    static class InstanceHolder {
        static ComponentManager instance = new ComponentManager();
    }


    /**
     * Only stores the context on each description and logs its id. The result is false in every
     * case, so callers cannot use it as a success flag.
     */
    public boolean parseComponents(List<NoahRenderBean.ComponentsDTO> componentsDTOList, AdEngineContext adEngineContext) {
        if (componentsDTOList == null) {
            return false;
        }
        for (NoahRenderBean.ComponentsDTO componentsDTO : componentsDTOList) {
            RunLog.i("ComponentManager", "parseComponents componentId:" + componentsDTO.componentId);
            componentsDTO.setAdRequest(adEngineContext);
        }
        return false;
    }


    public BaseRenderComponent createComponent(NoahRenderBean.ComponentsDTO componentsDTO) {
        if (componentsDTO == null) {
            return null;
        }
        // Ids are checked in order and unmatched cases return null. For example, id 4 with the
        // sensor flag off matches no branch and gives null, id 7 needs no flag, and an id such as
        // 2 gives null.
        BaseRenderComponent baseRenderComponent = null;
        if (componentsDTO.componentId == 1 && componentsDTO.isJumpOutBySensorEnabled()) {
            baseRenderComponent = new SimpleRewardComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 3 && componentsDTO.isJumpOutBySensorEnabled()) {
            baseRenderComponent = new ComponentType3View(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 4 && componentsDTO.isJumpOutBySensorEnabled()) {
            baseRenderComponent = new ShakeRotationComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 5 && componentsDTO.isJumpOutBySensorEnabled()) {
            baseRenderComponent = new ShakeRotationTwistComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 6 && componentsDTO.isJumpOutBySensorEnabled()) {
            baseRenderComponent = new ShakeRotationFallComponent(ServiceLocator.getApplicationContext());
        }else if (componentsDTO.componentId == 7) {
            baseRenderComponent = new RewardCtaComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 20) {
            baseRenderComponent = new RewardTipsComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 21) {
            // For id 21 the component's elements go to ElementManager with the context stored on
            // the description, so parseComponents or findComponents should have run on it first.
            List<NoahRenderBean.ComponentsDTO.ElementsDTO> elementsList = componentsDTO.getElementsList();
            ElementManager.getInstance().parseElements(elementsList, componentsDTO.getAdRequest());
            baseRenderComponent = new RewardAppComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 100) {
            baseRenderComponent = new CountdownRewardComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 101) {
            baseRenderComponent = new HandGuideComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 102) {
            baseRenderComponent = new RewardTipComponent(ServiceLocator.getApplicationContext());
        } else if (componentsDTO.componentId == 103) {
            baseRenderComponent = new AutoTapComponent(ServiceLocator.getApplicationContext());
        }

        return baseRenderComponent;
    }

    public List<NoahRenderBean.ComponentsDTO> findComponents(AdEngineContext adEngineContext,
                                                             List<NoahRenderBean.ComponentsDTO> componentsDTOList, List<Integer> blackList) {
        // A null list returns null, not an empty list.
        if (componentsDTOList == null) {
            return null;
        }
        List<NoahRenderBean.ComponentsDTO> validComponentList = new ArrayList<>();
        for (NoahRenderBean.ComponentsDTO componentsDTO : componentsDTOList) {
            // Blacklisted entries are skipped before setAdRequest, so they do not get the context.
            // componentId is boxed to Integer for contains, which compares by value.
            if (blackList != null && blackList.contains(componentsDTO.componentId)) {
                //要过滤的组件列表中，是否包含该组件，包含的话就排除和跳过
                RunLog.i("ComponentManager", "findComponents componentId:" + componentsDTO.componentId + " is in black list");
                continue;
            }

            componentsDTO.setAdRequest(adEngineContext);
            RunLog.i("ComponentManager", "findComponents componentId:" + componentsDTO.componentId);

            // Every entry that is not blacklisted ends up in the result in its original order: the
            // final else adds it as well, so the sensor flag does not change the output. For
            // example, id 4 with the flag off is still added.
            if (componentsDTO.componentId == 1 && componentsDTO.isJumpOutBySensorEnabled()) {
                validComponentList.add(componentsDTO);
            } else if (componentsDTO.componentId == 3 && componentsDTO.isJumpOutBySensorEnabled()) {
                validComponentList.add(componentsDTO);
            } else if (componentsDTO.componentId == 4 && componentsDTO.isJumpOutBySensorEnabled()) {
                validComponentList.add(componentsDTO);
            } else if (componentsDTO.componentId == 5 && componentsDTO.isJumpOutBySensorEnabled()) {
                validComponentList.add(componentsDTO);
            } else if (componentsDTO.componentId == 6 && componentsDTO.isJumpOutBySensorEnabled()) {
                validComponentList.add(componentsDTO);
            } else {
                validComponentList.add(componentsDTO);
            }
        }

        return validComponentList;
    }

}
