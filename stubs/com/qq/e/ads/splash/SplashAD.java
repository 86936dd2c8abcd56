// Stand-in for the Tencent GDT ad SDK's splash ad.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import placeholder.Placeholders;

/**
 * A splash ad for a placement. {@link #fetchAdOnly()} answers on the main looper; {@link #showAd}
 * puts its view in the container and plays present, exposure, click when asked and dismissed.
 */
public class SplashAD {
    private final String posId;
    private final SplashADListener listener;
    private Map<String, Object> extra;

    public SplashAD(Context context, String posId, SplashADListener listener, int timeoutMs) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (GDTAdSdk.noFill) {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
                    return;
                }
                extra = GDTAdSdk.newExtraInfo(posId);
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public void showAd(final ViewGroup container) {
        container.addView(Placeholders.block(container.getContext(), "Ad " + posId), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                if (GDTAdSdk.clickOnShow) {
                    listener.onADClicked();
                }
                // Dismissal follows exposure at once here, and onADTick is never called, unlike
                // the real SDK, which reports its countdown through onADTick before dismissing.
                listener.onADDismissed();
            }
        });
    }

    public boolean isValid() {
        return extra != null;
    }

    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    public interface SplashADListener {
        void onADLoaded(long expireTimestamp);

        void onNoAD(AdError error);

        void onADPresent();

        void onADExposure();

        void onADClicked();

        void onADTick(long millisUntilFinished);

        void onADDismissed();
    }
}
