// Stand-in for the Baidu ad SDK's splash ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import placeholder.Placeholders;

/**
 * A splash ad for a placement. {@link #load()} answers on the main looper; {@link #show} puts its
 * view in the container and plays present, exposure, click when asked and dismissed.
 */
public class SplashAd {
    private final String placeId;
    private final SplashAdListener listener;
    private boolean ready;

    public SplashAd(Context context, String placeId, SplashAdListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (BDAdConfig.noFill) {
                    listener.onAdFailed("no fill");
                    return;
                }
                ready = true;
                listener.onADLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        container.addView(Placeholders.block(container.getContext(), "Ad " + placeId), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
                listener.onAdExposed();
                if (BDAdConfig.clickOnShow) {
                    listener.onAdClick();
                }
                listener.onAdDismissed();
            }
        });
    }

    public interface SplashAdListener {
        void onADLoaded();

        void onAdFailed(String msg);

        void onAdPresent();

        void onAdExposed();

        void onAdClick();

        void onAdDismissed();
    }
}
