package com.elravo.sdk.render.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.elravo.common.Params;
import com.elravo.sdk.render.BaseRenderUnit;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.ui.dialog.DialogFactory;
import com.elravo.sdk.ui.dialog.RenderDialog;

/**
 * Base of the render components: binds a component DTO, shows the unit after the DTO's start time
 * for its duration with its animation, and takes the host's events that a template fans out. Each
 * event hook does nothing unless a component overrides it.
 */
public abstract class BaseRenderComponent extends BaseRenderUnit {

    protected ComponentListener listener;

    protected NoahRenderBean.ComponentsDTO componentBean;

    /** Set once the reward has been given. */
    protected boolean rewarded;

    public BaseRenderComponent(Context context) {
        super(context);
    }

    public void setListener(ComponentListener listener) {
        this.listener = listener;
    }

    public void bindData(NoahRenderBean.ComponentsDTO componentBean) {
        // getDuration and getNoahAnimation read componentBean, so bindData must come before the
        // unit is shown.
        this.componentBean = componentBean;
        // Overrides read the field set just above, so the order matters.
        setupClickable(componentBean);
        showAfter(componentBean.getStartTime());
    }

    /**
     * Binds what the component shows and reacts to; componentBean is already set.
     */
    protected void setupClickable(NoahRenderBean.ComponentsDTO componentBean) {
    }

    public abstract int getComponentId();

    /**
     * The component itself is its content; components that inflate a layout override this.
     */
    @Override
    public View getContentView() {
        return this;
    }

    /**
     * Passes a click on to the listener with the component's DTO.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            // componentBean is still null if a click comes before bindData.
            listener.onComponentClick(v, componentBean);
        }
    }

    @Override
    public int getType() {
        return getComponentId();
    }

    @Override
    protected long getDuration() {
        return componentBean.getDuration();
    }

    @Override
    protected NoahRenderBean.AnimationDTO getNoahAnimation() {
        return componentBean.getAnimationConfig();
    }

    /**
     * How the component is laid out in the template's container; null for the container's default.
     */
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        return null;
    }

    /**
     * A hidden component is not attached to the container.
     */
    public boolean isHidden() {
        return false;
    }

    /**
     * Returns true when the component took the event. The base takes none.
     */
    public boolean handleEvent(String action, Params params) {
        return false;
    }

    public void onReward() {
    }

    public void onRewardAdClick() {
    }

    public void onSizeChanged(int downloadStatus, int progress) {
    }

    /**
     * By default a component does not allow skipping.
     */
    public boolean canSkip() {
        return false;
    }

    /**
     * False means the component makes no claim on the close.
     */
    public boolean requestClose() {
        return false;
    }

    /**
     * False leaves the back key to others.
     */
    public boolean onBackKeyPressed(int index) {
        return false;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public RenderDialog createDialog(Activity activity, DialogFactory.DialogCallback callback) {
        // Null: the component offers no dialog.
        return null;
    }
}
