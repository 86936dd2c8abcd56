/*
 * Creates render components from a list of component beans, attaches each one's view to a
 * container and forwards lifecycle and UI events to them. A caller constructs a subclass and then
 * calls start or startWithData. Either call first stores the container, slot context and listener;
 * when the slot config value "enable_component_exclusion" is 1, it also marks ids 1, 3, 4, 5 and 6
 * as excluded. It then creates the components. The components list is the shared state: the notify
 * methods loop over it in bean order, and the query methods return on the first component that
 * answers.
 */
package com.elravo.sdk.render.template;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.elravo.common.Params;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.ComponentManager;
import com.elravo.sdk.render.ContentViewProvider;
import com.elravo.sdk.render.LayoutEngine;
import com.elravo.sdk.render.component.BaseRenderComponent;
import com.elravo.sdk.render.component.ComponentListener;
import com.elravo.sdk.render.data.AppInfo;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.ui.dialog.RenderDialog;
import com.elravo.sdk.ui.dialog.DialogFactory.DialogCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class ComponentTemplate implements ContentViewProvider {

    protected Context mContext;

    /**
     * 组件的根容器
     */
    protected ViewGroup container;

    /**
     * 所有的组件
     */
    protected final List<BaseRenderComponent> components = new ArrayList<>();

    /**
     * 组件监听器
     */
    protected ComponentListener listener;

    /**
     * 组件数据
     */
    protected List<NoahRenderBean.ComponentsDTO> componentBeans;
    /**
     * Holds the unfiltered bean.getComponents() list used by mergeHistory; it stays null for the
     * list constructor, so no parents are set there.
     */
    protected List<NoahRenderBean.ComponentsDTO> historyComponentBeans;

    protected AdEngineContext slotContext;

    /**
     * 物料数据
     */
    protected NoahRenderBean renderBean;

    /**
     * 排除的组件
     */
    private final List<Integer> excludedComponentIds = new ArrayList<>();
    /**
     * 是否已创建过一个被排除类型的组件，之后同类组件在创建时会被跳过
     */
    private boolean excludedComponentCreated;


    /**
     * getFilterComponentIds is called here, inside the constructor, before subclass fields are
     * initialized. An override must not depend on its own instance fields.
     */
    public ComponentTemplate(Context mContext, AdEngineContext slotContext, NoahRenderBean bean) {
        this.mContext = mContext;
        this.slotContext = slotContext;
        this.componentBeans = ComponentManager.getInstance().findComponents(slotContext, bean.components, getFilterComponentIds());
        historyComponentBeans = bean.getComponents();
        setRenderBean(bean);
    }

    /**
     * Leaves slotContext, renderBean and historyComponentBeans null until initialize sets
     * slotContext.
     */
    public ComponentTemplate(Context mContext, List<NoahRenderBean.ComponentsDTO> componentBeans) {
        this.mContext = mContext;
        this.componentBeans = componentBeans;
    }

    /**
     * Lets ComponentManager parse the beans with the slot context first. It then creates
     * components with null context and AppInfo, so each bean's AppInfo is overwritten with null
     * and no ad request is set.
     */
    public void start(ViewGroup container, AdEngineContext slotContext, ComponentListener listener) {
        initialize(container, slotContext, listener);
        ComponentManager.getInstance().parseComponents(componentBeans, slotContext);
        parseComponents(container, listener, null, null);
    }

    /**
     * Skips the manager parse step and hands the slot context and AppInfo to every bean before
     * creation.
     */
    public void startWithData(ViewGroup container, AdEngineContext slotContext, AppInfo appInfo, ComponentListener listener) {
        initialize(container, slotContext, listener);
        parseComponents(container, listener, slotContext, appInfo);
    }

    protected void initialize(ViewGroup container, AdEngineContext slotContext, ComponentListener listener) {
        this.container = container;
        this.slotContext = slotContext;
        this.listener = listener;
        // 如果开启支持组件排除，则创建一个组件的过程进行排除组件的过滤。
        if (slotContext != null && slotContext.getAdContext().getConfig().getSlotInt(slotContext.getSlotKey(), "enable_component_exclusion", 0) == 1) {
            // Ids are appended on every initialize call; repeated ids do not change the contains
            // check in parseComponents.
            excludeComponent(1)
                    .excludeComponent(3)
                    .excludeComponent(4)
                    .excludeComponent(5)
                    .excludeComponent(6);
        }
    }

    // 解析组件，创建组件View
    private void parseComponents(ViewGroup container, ComponentListener listener, AdEngineContext slotContext, AppInfo appInfo) {
        // Returning before the clear leaves the components of an earlier parse in place.
        if (componentBeans == null) {
            return;
        }
        // Drops the components from the previous parse so events are not dispatched to both sets,
        // and lets this parse keep its own first excluded component.
        components.clear();
        excludedComponentCreated = false;
        // Bean order sets both the attach order in the container and the order events later reach
        // components.
        for (NoahRenderBean.ComponentsDTO componentsDTO : componentBeans) {
            RunLog.i("NoahTemplate", "parseComponents componentId:" + componentsDTO.componentId);
            componentsDTO.setAppInfo(appInfo);
            if (slotContext != null) {
                componentsDTO.setAdRequest(slotContext);
            }
            mergeHistory(componentsDTO);
            // Creation runs before the exclusion check, so a skipped duplicate is still created
            // but gets no listener, data or attachment. One flag covers all excluded ids: with
            // beans 3 then 5, only 3 is kept.
            BaseRenderComponent component = ComponentManager.getInstance().createComponent(componentsDTO);
            if (component == null) {
                continue;
            }
            // 被排除类型的组件只保留第一个，之后的进行忽略
            if (excludedComponentIds.contains(componentsDTO.componentId)) {
                if (excludedComponentCreated) {
                    continue;
                }
                excludedComponentCreated = true;
            }
            component.setListener(listener);
            component.bindData(componentsDTO);
            LayoutEngine.getInstance().attachComponent(container, component);
            components.add(component);
        }
    }

    /**
     * Joins ids with commas and drops the trailing one: ids 1 and 3 give "1,3"; a null or empty
     * list gives "".
     */
    public String getComponentIds() {
        StringBuilder componentIds = new StringBuilder();
        if (componentBeans != null && !componentBeans.isEmpty()) {
            for (NoahRenderBean.ComponentsDTO componentsDTO : componentBeans) {
                componentIds.append(componentsDTO.componentId).append(",");
            }
            return componentIds.deleteCharAt(componentIds.length() - 1).toString();
        }
        return componentIds.toString();
    }

    /**
     * The loop has no break, so setParent is called once for every history entry with the same
     * componentId, in list order.
     */
    private void mergeHistory(NoahRenderBean.ComponentsDTO componentsDTO) {
        if (historyComponentBeans != null) {
            for (NoahRenderBean.ComponentsDTO componentsHistoryDto : historyComponentBeans) {
                if (componentsDTO.componentId == componentsHistoryDto.componentId) {
                    componentsDTO.setParent(componentsHistoryDto);
                }
            }
        }
    }

    // 向所有的子组件发送信息
    public boolean sendMessage(String action, Params params) {
        RunLog.i("NoahTemplate", "sendMessage action:" + action + " params:" + (params != null ? params.get(1) : null));
        for (BaseRenderComponent component : components) {
            component.handleEvent(action, params);
        }
        // Returns false whatever the components do with the message.
        return false;
    }

    // ************ 标注 + 记录组件事件，通过循环方式 通知给组件 *************//

    public void onShow() {
        // Showing is forwarded as onReward to each component.
        for (BaseRenderComponent component : components) {
            component.onReward();
        }
    }

    public void onClick() {
        // A click is forwarded as onRewardAdClick to each component.
        for (BaseRenderComponent component : components) {
            component.onRewardAdClick();
        }
    }

    public void onSizeChanged(int downloadStatus, int progress) {
        for (BaseRenderComponent component : components) {
            component.onSizeChanged(downloadStatus, progress);
        }
    }

    /**
     * 是否是需要阻断操作的，目前基于是否一个组件具备跳过的功能.
     */
    public boolean isBlocking() {
        // True as soon as any component can skip; with no components it is false.
        for (BaseRenderComponent component : components) {
            if (component.canSkip()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoading() {
        for (BaseRenderComponent component : components) {
            // True as soon as any component requests close.
            if (component.requestClose()) {
                return true;
            }
        }
        return false;
    }

    public RenderDialog createDialog(Activity activity, DialogCallback callback) {
        RenderDialog dialog;
        // Returns the first non-null dialog in component order; later components are not asked.
        for (BaseRenderComponent component : components) {
            dialog = component.createDialog(activity, callback);
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }

    public boolean consumeEvent(int keyCode) {
        for (BaseRenderComponent component : components) {
            // 拦截返回事件
            if (component.onBackKeyPressed(keyCode)) {
                return true;
            }
        }
        return false;
    }

    public void onResume() {
        for (BaseRenderComponent component : components) {
            component.onResume();
        }
    }

    public void onStop() {
        for (BaseRenderComponent component : components) {
            component.onStop();
        }
    }

    /**
     * 广告数据更新
     */
    public void setRenderBean(NoahRenderBean renderBean) {
        // Only stores the bean; existing components are not rebuilt.
        this.renderBean = renderBean;
    }

    /**
     * 业务增加过滤规则
     */
    public ComponentTemplate excludeComponent(int componentId) {
        // Returns this so calls can be chained, as initialize does.
        this.excludedComponentIds.add(componentId);
        return this;
    }

    public List<Integer> getFilterComponentIds() {
        // Null here means findComponents gets no filter ids.
        return null;
    }

    public abstract int getTemplateId();
}
