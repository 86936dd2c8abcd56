/*
 * Abstract FrameLayout base for render units that are shown and hidden on a delay through two
 * runnables posted with ThreadManager. showAfter posts showRunnable, which makes the view visible,
 * plays the entrance animation from getNoahAnimation and then, in onShow, schedules a hide after
 * getDuration when that is positive. The hide makes the view GONE, takes it out of its parent and
 * calls onHide. Detaching from the window cancels both pending runnables. Subclasses supply the
 * content view and type, and may override the duration, the animation and canHide.
 */
package com.elravo.sdk.render;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.util.DeviceInfoUtil;

/**
 * 渲染单元基类
 *
 */
public abstract class BaseRenderUnit extends FrameLayout implements View.OnClickListener, ContentViewProvider {

    public BaseRenderUnit(Context context) {
        super(context);
    }


    /**
     * Any pending show is cancelled first, so only the latest request runs. A delay of 0 or less
     * becomes 1 ms, so the show is posted rather than run inline; for example showAfter(0) runs
     * after 1 ms.
     */
    public void showAfter(long delay) {
        ThreadManager.removeRunnable(showRunnable);
        if (delay <= 0) {
            delay = 1;
        }
        ThreadManager.postDelayed(2, showRunnable, delay);
    }

    public void hide(long delay) {
        // When canHide returns false the request is ignored. Unlike showAfter, the delay is passed
        // through as given.
        if (canHide()) {
            ThreadManager.removeRunnable(hideRunnable);
            ThreadManager.postDelayed(2, hideRunnable, delay);
        }
    }

    /**
     * Kept as one shared instance so that removeRunnable can find and cancel it in showAfter and
     * onDetachedFromWindow.
     */
    final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            doShow();
            onShow();
        }
    };

    protected final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            doHide();
        }
    };

    protected boolean canHide() {
        return true;
    }

    @Override
    public abstract View getContentView();

    public abstract int getType();

    protected long getDuration() {
        return 0;
    }

    protected NoahRenderBean.AnimationDTO getNoahAnimation() {
        return null;
    }

    protected void onShow() {
        // For example, a getDuration of 3000 hides the unit 3000 ms after it was shown; the
        // default of 0 leaves it visible until hide is called.
        long duration = getDuration();
        if (duration > 0) {
            hide(duration);
        }
    }

    protected void onHide() {

    }

    protected void doShow() {
        setVisibility(VISIBLE);
        startAnimation(getNoahAnimation());
    }

    protected void doHide() {
        setVisibility(GONE);
        // doShow only changes visibility and does not add the view back, so showing again after a
        // hide needs the caller to attach the view once more.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onHide();
    }

    public void startAnimation(NoahRenderBean.AnimationDTO animationDTO) {

        // A null description, or one whose property createAnimator does not handle, plays no
        // animation and leaves the view in its current state.
        if (animationDTO == null) {
            return;
        }

        RunLog.i("BaseRenderUnit", "startAnimation " + animationDTO);

        ObjectAnimator animator = createAnimator(animationDTO);
        if (animator == null) {
            return;
        }
        //通过动画类来管理Animator
        AnimatorSet set = new AnimatorSet();

        set.play(animator);

        //设置属性
        set.setDuration(animationDTO.duration);
        set.setInterpolator(new LinearInterpolator());
        //开始动画
        set.start();

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RunLog.i("BaseRenderUnit", "onAnimationEnd");

            }
        });
    }

    private ObjectAnimator createAnimator(NoahRenderBean.AnimationDTO animationDTO) {
        if (animationDTO == null) {
            return null;
        }
        ObjectAnimator object = null;
        String propertyName = animationDTO.propertyName;
        RunLog.i("BaseRenderUnit","getObjectAnimator: " + propertyName);
        // With type "1" the start is one device height above the screen, otherwise one height
        // below. In both cases the view slides to a translation of 0.
        if (TextUtils.equals("translationY",propertyName)) {
            //需要改变位置的属性为y轴方向
            //view 由下面出现
            float startValue = DeviceInfoUtil.getDeviceHeight(EngineContext.getApplicationContext());
            float endValue = 0;
            if (TextUtils.equals(animationDTO.type,"1")) {
                //view 由上面掉落
                startValue = -DeviceInfoUtil.getDeviceHeight(EngineContext.getApplicationContext());
            }
            object = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y,
                    startValue,endValue);
        } else if (TextUtils.equals("translationX",propertyName)) {
            //view 由右向左 动态
            float startValue = DeviceInfoUtil.getDeviceWidth(EngineContext.getApplicationContext());

            if (TextUtils.equals(animationDTO.type,"1")) {

                startValue = -DeviceInfoUtil.getDeviceWidth(EngineContext.getApplicationContext());
            }
            object = ObjectAnimator.ofFloat(this, View.TRANSLATION_X,
                    startValue,0);
        } else if (TextUtils.equals("scaleY",propertyName)) {
            // scaleY and alpha both grow from 0 to 1. Any property name other than the four
            // handled here returns null.
            object = ObjectAnimator.ofFloat(this, View.SCALE_Y,0,1.0f);
        } else if (TextUtils.equals("alpha",propertyName)) {
            object = ObjectAnimator.ofFloat(this, View.ALPHA,0,1.0f);
        }

        return object;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the pending runnables keeps them from running against a view that is no
        // longer attached.
        super.onDetachedFromWindow();
        ThreadManager.removeRunnable(showRunnable);
        ThreadManager.removeRunnable(hideRunnable);
    }
}
