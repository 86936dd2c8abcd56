/*
 * Stand-in for the PTG ad SDK's splash ad (com.ptg.adsdk.lib.interf.PtgSplashAd).
 */
package com.ptg.adsdk.lib.interf;

import android.view.ViewGroup;

import com.ptg.adsdk.lib.model.AdError;

public interface PtgSplashAd {

    double getEcpm();

    void setSplashInteractionListener(AdInteractionListener listener);

    String getAdId();

    void showAd(ViewGroup container);

    void destroy();

    boolean isReady();

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();

        void onRenderError(AdError error);

        void onRenderSuccess();
    }
}
