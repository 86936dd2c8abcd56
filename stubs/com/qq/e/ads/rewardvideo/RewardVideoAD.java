// Stand-in for the Tencent GDT ad SDK's reward video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward video for a placement. {@link #loadAD()} answers on the main looper; {@link #showAD}
 * plays show, exposure, click when asked, video complete, reward and close.
 */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private Map<String, Object> extra;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (GDTAdSdk.noFill) {
                    listener.onError(new AdError(AdError.NO_FILL, "no fill"));
                    return;
                }
                extra = GDTAdSdk.newExtraInfo(posId);
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /**
     * Show through reward and close all fire in one posted task here, unlike the SDK, where reward
     * and close wait on the user watching and closing.
     */
    public void showAD(Activity activity) {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                if (GDTAdSdk.clickOnShow) {
                    listener.onADClick();
                }
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", extra.get("request_id"));
                listener.onReward(reward);
                listener.onADClose();
            }
        });
    }

    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    public int getECPM() {
        return GDTAdSdk.ecpm;
    }

    public String getECPMLevel() {
        return "";
    }

    public boolean isValid() {
        return extra != null;
    }

    public interface RewardVideoADListener {
        void onADLoad();

        void onVideoCached();

        void onADShow();

        void onADExpose();

        void onReward(Map<String, Object> map);

        void onADClick();

        void onVideoComplete();

        void onADClose();

        void onError(AdError error);
    }
}
