// Stand-in for the Sigmob ad SDK's splash ad.
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.windad.WindAds;

import placeholder.Placeholders;

/**
 * A splash ad for a placement. {@link #loadAd()} answers on the main looper; {@link #show} puts
 * its view in the container and plays show, click when asked and close.
 */
public class WindSplashAD {
    private final String placementId;
    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(String placementId, WindSplashADListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                if (WindAds.noFill) {
                    listener.onSplashAdLoadFail(WindAds.NO_FILL, "no fill", placementId);
                    return;
                }
                ready = true;
                listener.onSplashAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        ready = false;
        container.addView(Placeholders.block(container.getContext(), "Ad " + placementId), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdShow(placementId);
                if (WindAds.clickOnShow) {
                    listener.onSplashAdClick(placementId);
                }
                // Closing follows the show at once in this stub, unlike the real SDK, where the
                // splash closes only after its countdown ends or the user skips it.
                listener.onSplashClosed(placementId);
            }
        });
    }

    public interface WindSplashADListener {
        void onSplashAdLoadSuccess(String placementId);

        void onSplashAdLoadFail(int code, String msg, String placementId);

        void onSplashAdShow(String placementId);

        void onSplashAdClick(String placementId);

        void onSplashClosed(String placementId);
    }
}
