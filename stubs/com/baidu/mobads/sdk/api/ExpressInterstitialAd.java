// Stand-in for the Baidu ad SDK's interstitial ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * An interstitial for a placement. {@link #load()} answers on the main looper; {@link #show()}
 * plays exposure, click when asked and close.
 */
public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String placeId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (BDAdConfig.noFill) {
                    listener.onNoAd(BDAdConfig.NO_FILL, "no fill");
                } else {
                    listener.onADLoaded();
                }
            }
        });
    }

    public void show() {
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
                if (BDAdConfig.clickOnShow) {
                    listener.onAdClick();
                }
                listener.onAdClose();
            }
        });
    }

    public interface ExpressInterstitialListener {
        void onADLoaded();

        void onNoAd(int code, String msg);

        void onADExposed();

        void onAdClick();

        void onAdClose();
    }
}
