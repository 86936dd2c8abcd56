// Stand-in for the OPPO (HeyTap) ad SDK's reward video ad; the real SDK is an ad service that cannot run here.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

/**
 * A reward video for a placement. {@link #loadAd()} answers on the main looper; {@link #showAd()}
 * plays start, click when asked, complete, reward and close.
 */
public class RewardVideoAd {
    /** Set by tests: every load then fails with no fill. */
    public static boolean noFill;
    /** Set by tests: showing an ad also clicks it. */
    public static boolean clickOnShow;
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void loadAd() {
        // Answers without a network request and fails only while noFill is set, unlike the real
        // SDK, which fetches ads.
        post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onAdFailed(10003, "no fill");
                    return;
                }
                ready = true;
                listener.onAdSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayStart();
                if (clickOnShow) {
                    listener.onAdClick(0);
                }
                listener.onVideoPlayComplete();
                listener.onReward(posId);
                listener.onVideoPlayClose(15000);
            }
        });
    }
}
