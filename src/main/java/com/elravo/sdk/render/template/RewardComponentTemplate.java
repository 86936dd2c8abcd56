/*
 * Counts how long the user stays away after clicking and grants a reward once that time is long
 * enough. initialize reads the reward duration from the render bean and reports it to the listener
 * as a countdown. onClick marks a click, onStop (only after a click) stamps the leave time, and
 * onResume adds the whole seconds away to a running total. It then sends either a remaining-time
 * UI update or the reward. The total grows across click–leave–return cycles, and mAlreadyReward
 * limits the reward to one grant.
 */
package com.elravo.sdk.render.template;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.common.Params;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.component.ComponentListener;
import com.elravo.sdk.render.data.AppInfo;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击后按离开时长倒计时，满足条件后发放奖励的模版
 */
public class RewardComponentTemplate extends ComponentTemplate {

    /**
     * Wall-clock milliseconds stamped in onStop, not in onClick.
     */
    private long mClickTime;
    /**
     * Total whole seconds away, summed across returns; the shown code only adds to it.
     */
    private long mGapTime;

    /**
     * mPauseLocked lets each stop add its gap once; mAlreadyClick is cleared after each evaluated
     * return, so another click is needed before the next count.
     */
    private boolean mAlreadyReward, mAlreadyClick, mPauseLocked;
    private int mTimeLeft;
    private String mCta;

    public RewardComponentTemplate(Context context, AdEngineContext slotContext, NoahRenderBean bean) {
        super(context, slotContext, bean);
    }

    @Override
    protected void initialize(ViewGroup container, AdEngineContext slotContext, ComponentListener listener) {
        super.initialize(container, slotContext, listener);
        // Needs renderBean set; the constructor of this class sets it through the base
        // constructor.
        mTimeLeft = renderBean.getRewardDurationSeconds();
        mCta = ResourceUtil.formatString("noah_reward_component_21_cta", mTimeLeft);
        if (this.listener != null) {
            listener.onAction("action_count_down", mTimeLeft);
        }
    }

    @Override
    public void startWithData(ViewGroup container, AdEngineContext slotContext, AppInfo appInfo, ComponentListener listener) {
        // The base call runs initialize and creates the components first, so mCta and mTimeLeft
        // are ready and there are components to receive the message.
        super.startWithData(container, slotContext, appInfo, listener);

        // 初始化 CTA 的文案、颜色与倒计时
        Params params = Params.create()
                .put(1, mCta)
                .put(3, -1)
                .put(2, mTimeLeft);
        sendMessage("action_update_ui", params);
    }

    @Override
    public View getContentView() {
        return container;
    }

    // 选择性的进行组件过滤
    @Override
    public List<Integer> getFilterComponentIds() {
        // Id 100 is handed to findComponents from the base constructor; the list is built fresh on
        // each call.
        List<Integer> ids = new ArrayList<>();
        ids.add(100);
        return ids;
    }

    @Override
    public void onClick() {
        // Components are notified before the click flag is set.
        super.onClick();
        mAlreadyClick = true;
    }

    @Override
    public void onStop() {
        Log.i("NoahTemplate1000", "onStop mAlreadyClick" + mAlreadyClick);
        // A stop without a prior click neither stamps time nor reaches the components.
        if (!mAlreadyClick) {
            return;
        }
        this.mPauseLocked = true;
        mClickTime = System.currentTimeMillis();
        Log.i("NoahTemplate1000", "onStop: mClickTime = " + mClickTime);
        super.onStop();
    }

    /**
     * resume处理核心业务逻辑：
     * 1. 通过CTA按钮进行跳转。 2.返回app，重新计算是否满足条件 3. 满足则发放，未满足则更新剩余倒计时。
     */
    @Override
    public void onResume() {
        RunLog.i("NoahTemplate1000", "onResume ");
        // Components always get onResume before any reward or countdown work.
        super.onResume();
        if (mAlreadyReward || !mAlreadyClick) {
            return;
        }
        // Zero means no stop was stamped since the click; mAlreadyClick stays set, so a later stop
        // and return are still counted.
        if (mClickTime <= 0) {
            RunLog.i("NoahTemplate1000", "onResume: no click check ");
            return;
        }
        if (mPauseLocked) {
            // Integer division truncates: 2.9 s away adds 2.
            mGapTime += (System.currentTimeMillis() - mClickTime) / 1000;
            mPauseLocked = false;
        }
        Log.i("NoahTemplate1000", "onResume: gapTime = " + mGapTime + " mTimeLeft" + mTimeLeft);
        int threshold = renderBean.getRewardDurationSeconds();
        // Always true here, since the earlier return covers the unclicked case.
        if (mAlreadyClick) {
            // The reward is granted once the gap reaches the threshold, once the gap exceeds 80%
            // of the threshold, or once at most 1 s remains. Example with threshold 30: a gap of
            // 25 (> 24) rewards; a gap of 10 leaves 20 s and progress (30-20)*100/30 = 33.
            if (mGapTime < threshold && !(mGapTime > threshold * 0.8) && mTimeLeft > 1) {
                // The long-to-int cast keeps whole seconds; mTimeLeft is then the value checked by
                // the next return.
                mTimeLeft = (int) (threshold - mGapTime);
                String cta = ResourceUtil.formatString("noah_reward_component_21_cta_remain", mTimeLeft);
                int progress = (int) ((threshold - mTimeLeft) * 100 * 1.0f / threshold);
                Params params = Params.create()
                        .put(1, cta)
                        .put(3, progress);
                sendMessage("action_update_ui", params);
                if (listener != null) {
                    // The listener gets the remaining seconds, as it did at initialize.
                    listener.onAction("action_count_down", mTimeLeft);
                }
            } else {
                sendRewardIfNeed();
            }
            // Must stay after sendRewardIfNeed, which only grants while mAlreadyClick is still
            // true.
            mAlreadyClick = false;
        }
    }

    private void sendRewardIfNeed() {
        Log.i("NoahTemplate1000", "sendRewardIfNeed: mAlreadyClick = " + mAlreadyClick + ", mAlreadyReward = " + mAlreadyReward);
        if (mAlreadyClick && !mAlreadyReward) {
            // Set before sending so no later return or call can grant again.
            mAlreadyReward = true;
            // 先发 updateUI 消息，再发奖励消息
            Params params = Params.create()
                    .put(1, ResourceUtil.getString("noah_reward_component_21_tips"))
                    .put(3, 100);
            // Key 3 set to 100 shows full progress before the reward message goes to every
            // component and the listener gets the tips text.
            sendMessage("action_update_ui", params);
            sendMessage("action_reward", null);
            if (listener != null) {
                listener.onAction("action_reward", ResourceUtil.getString("noah_reward_component_21_tips"));
            }
        }
    }

    @Override
    public int getTemplateId() {
        return 1000;
    }
}
