/*
 * Stand-in for the PTG ad SDK's native ad (com.ptg.adsdk.lib.interf.PtgNativeExpressAd).
 */
package com.ptg.adsdk.lib.interf;

import android.view.View;
import android.view.ViewGroup;

import com.ptg.adsdk.lib.model.AdBidLossReason;
import com.ptg.adsdk.lib.model.AdError;

import java.util.List;

public interface PtgNativeExpressAd {

    NativeAdvertData getAdvertData();

    boolean isVideo();

    String getAdId();

    double getEcpm();

    void registerAdvertViews(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView);

    void setExpressInteractionListener(AdInteractionListener listener);

    void destroy();

    boolean isReady();

    CustomizeVideo getCustomizeVideo();

    void notifyBidWin(int price, double secondPrice);

    void notifyBidLoss(AdBidLossReason reason);

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismiss();

        void onRenderSuccess(View view);

        void onRenderFail(AdError error);
    }

    /** A self-rendered video: the app plays it and reports its progress. */
    interface CustomizeVideo {
        String getVideoUrl();

        String getCoverUrl();

        void reportVideoStart();

        void reportVideoPause();

        void reportVideoComplete();
    }
}
