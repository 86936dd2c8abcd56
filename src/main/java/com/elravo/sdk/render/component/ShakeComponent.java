/*
 * Base for shake-driven components: a hidden container with a tip background that holds a
 * NoahNativeShakeView, whose detected shakes are reported as component clicks. setupClickable
 * copies the shake thresholds from the component bean into a ShakeConfig. onShow hands that config
 * to the shake view, wires the callback and starts detection, or removes the shake view when no
 * rotation type is set. Losing window focus stops detection. Subclasses change the interaction
 * style, statistic type and component id through the protected hooks.
 */
package com.elravo.sdk.render.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.elravo.adn.extend.ShakeParams;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.splash.constant.SplashConstants;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.service.NoahNativeShakeView;
import com.elravo.sdk.service.ShakeCallback;
import com.elravo.sdk.service.shake.ShakeConfig;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 摇一摇交互的基础类
 */
public class ShakeComponent extends BaseRenderComponent {

    /**
     * Filled by setupClickable and read in onShow, so setupClickable must run first for the bean's
     * shake values to reach the shake view.
     */
    protected final ShakeConfig shakeConfig = new ShakeConfig();

    /**
     * Cleared by releaseShakeView once it has been removed from the layout; pauseShake checks for
     * null before using it.
     */
    private NoahNativeShakeView shakeView;

    public ShakeComponent(Context context) {
        super(context);
        // Taps on the container and on the shake view both go to this component's click listener
        // implementation.
        setOnClickListener(this);
        setBackground(ResourceUtil.getDrawable("noah_hc_shape_bg_tip"));
        setVisibility(View.GONE);

        shakeView = new NoahNativeShakeView(context);

        shakeView.setOnClickListener(this);

        shakeView.setTipText("互动跳转详情页或下载三方应用");

        // Wrap-content with centre gravity keeps the shake view in the middle of the full-size
        // container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        addView(shakeView, params);
        setVisibility(View.GONE);
    }

    @Override
    protected void setupClickable(NoahRenderBean.ComponentsDTO dto) {
        super.setupClickable(dto);

        shakeConfig.acceleration = dto.noah_nativeshake_acc;
        // An angle of 0, which is also what a missing JSON field leaves, becomes 35; any other
        // value, such as 50, passes through unchanged.
        shakeConfig.angle = dto.noah_nativeshake_angle == 0 ? 35 : dto.noah_nativeshake_angle;
        shakeConfig.shakeTime = dto.noah_nativeshake_time;
        // Only the value 1 enables swing; 0 or any other number disables it.
        shakeConfig.swingEnabled = dto.noah_shakeswing == 1;
        // These three values come from overridable hooks, so subclasses can change style,
        // statistic type and custom flag without touching this method.
        shakeConfig.interactionStyle = getInteractionStyle();
        shakeConfig.statisticShakeType = getShakeTypeForStatistic();
        shakeConfig.customInteraction = isCustomInteraction();
    }

    protected SplashConstants.InteractionStyle getInteractionStyle() {
        return SplashConstants.InteractionStyle.SHAKE;
    }

    protected boolean isCustomInteraction() {
        return false;
    }

    @Override
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    protected void onShow() {

        super.onShow();
        // Without a rotation type there is nothing to detect, so the shake view is detached and
        // dropped, and only the container stays.
        if (!ShakeConfig.hasRotationType(shakeConfig)) {
            RunLog.i("NoahComponentShake", "no rotationType, return");
            releaseShakeView();
            return;
        }

        // Removes the shake view's own background, leaving the container's tip drawable behind it.
        shakeView.setBackground(null);

        shakeView.setShakeConfig(shakeConfig);
        // A detected shake is reported as a click on the shake view with the same bean, so the
        // listener handles shakes and taps alike.
        shakeView.setShakeCallBack(new ShakeCallback() {
            @Override
            public void onShake(ShakeParams shakeParams) {
                RunLog.i("NoahComponentShake", "hc native on shake happen");

                if (listener != null) {
                    listener.onComponentClick(shakeView, componentBean);
                }
            }
        });
        if (shakeView != null) {
            // Passes true for the logo only when noah_show_logo is 1. prepare runs before start.
            shakeView.prepare(componentBean.noah_show_logo == 1, 0L, 0L);
            shakeView.start();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        RunLog.i("NoahComponentShake", "onWindowVisibilityChanged " + visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        RunLog.i("NoahComponentShake", "onVisibilityChanged " + visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RunLog.i("NoahComponentShake", "onAttachedToWindow");
    }

    protected int getShakeTypeForStatistic() {
        // Value reported as the statistic shake type for plain shake; subclasses return their own.
        return 31;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        RunLog.i("NoahComponentShake", "onWindowFocusChanged " + hasWindowFocus);
        // Losing focus, for example when another window comes on top, unbinds and stops detection.
        // Regaining focus does not restart it here.
        if (!hasWindowFocus) {
            pauseShake();
        }
    }

    @Override
    public int getComponentId() {
        // -1 is the base component id; each subclass returns its own.
        return -1;
    }

    /**
     * Unbinds this component from the shake view first, then stops detection.
     */
    private void pauseShake() {
        if (shakeView != null) {
            shakeView.unbind(this);
            shakeView.stop();
        }
    }

    private void releaseShakeView() {
        if (shakeView != null) {
            // Removing the view from its parent takes it out of the layout before the reference is
            // dropped.
            ViewParent parent = shakeView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(shakeView);
            }
            shakeView = null;
        }
    }
}
