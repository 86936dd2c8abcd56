/*
 * Builds a reward call-to-action overlay from the "noah_component_7" layout and keeps it hidden
 * until it is shown. Tapping the tips view passes that view and the component's bean to the
 * listener. Showing the component starts an animation on the CTA view, and hiding it clears that
 * animation. Its layout params fill the parent, with the top pushed down by a configured dip
 * margin plus the status bar height.
 */
package com.elravo.sdk.render.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.adn.base.utils.UiUtil;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.service.ServiceLocator;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.ViewAnimUtil;

/**
 * 奖励按钮组件
 */
public class RewardCtaComponent extends BaseRenderComponent {

    /**
     * Of the views looked up here, only this one gets the component as its click listener, so taps
     * elsewhere in the layout do not reach onClick.
     */
    private final View clickTipsView;
    private final View rewardCtaView;

    public RewardCtaComponent(Context context) {
        super(context);
        // Inflating with this component as root attaches the layout's views to it, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId("noah_component_7"), this);
        clickTipsView = findViewById(ResourceUtil.getViewId("noah_click_tips"));
        clickTipsView.setOnClickListener(this);
        rewardCtaView = findViewById(ResourceUtil.getViewId("noah_reward_cta_click"));
        // Starts hidden, so nothing appears until the component is shown.
        setVisibility(View.GONE);
    }

    @Override
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The margin comes from the config key noah_component_7_top_margin, with 30 as the
        // fallback passed to getInt. It is converted from dip and then added to the status bar
        // height, so the button clears the status bar.
        params.topMargin = UiUtil.dip2px(getContext(),
                ServiceLocator.getAdContext().getConfig().getInt("noah_component_7_top_margin", 30))
                + UiUtil.getStatusBarHeight(getContext());
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Posting to the view's message queue runs the animation after onShow returns, rather than
        // inside it.
        post(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.playAnimation(rewardCtaView);
            }
        });
    }

    @Override
    protected void onHide() {
        // Stops the CTA animation that onShow started before the base class finishes hiding.
        if (rewardCtaView != null) {
            rewardCtaView.clearAnimation();
        }
        super.onHide();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        RunLog.i("NoahComponent7", "onWindowFocusChanged " + hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RunLog.i("NoahComponent7", "onAttachedToWindow");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        RunLog.i("NoahComponent7", "onVisibilityChanged " + visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        RunLog.i("NoahComponent7", "onWindowVisibilityChanged " + visibility);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped.
        if (listener != null) {
            listener.onComponentClick(v, componentBean);
        }
    }

    @Override
    public int getComponentId() {
        return 7;
    }

    @Override
    public View getContentView() {
        // The component is its own content view, so callers add this view directly.
        return this;
    }
}
