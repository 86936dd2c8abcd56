/*
 * Gives the app one shape for a splash ad from several networks. Adapters store the network's
 * splash object and its AdInfo2 through the setters before answering the load. The app then
 * renders the ad into its own container, and the interaction listener hears the show, skip, click
 * and end of the splash.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.qq.e.ads.splash.SplashAD;

/**
 * A splash ad of any network, rendered into the app's container.
 */
public interface UnionSplashAd {
    boolean isValid();

    boolean render(ViewGroup container);

    String source();

    String getCacheTime();

    String getCpm();

    String getId();

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    String getPkgName();

    String getWfSort();

    /**
     * The GDT loader stores its fetched SplashAD here before calling onLoad, so the ad it hands
     * over already holds it.
     */
    void setSplashAd(SplashAD ad);

    SplashAD getSplashAD();

    CSJSplashAd getTTSplashAd();

    AdInfo2 getAdInfo();

    void setAdInfo(AdInfo2 adInfo);

    com.baidu.mobads.sdk.api.SplashAd getBdSplashAd();

    void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd ad);

    com.elravo.api.SplashAd getNoahSplashAd();

    void setNoahSplashAd(com.elravo.api.SplashAd ad);

    KsSplashScreenAd getKsSplashAd();

    View getVivoSplashView();

    void setVivoSplashAdView(View view);

    /** Show, skip, click and end of the splash. */
    interface InteractionListener {
        void onAdShow(View view);

        void onAdSkip();

        void onAdClick(View view);

        void onAdTimeOver();
    }

    /** The answer to a splash load. */
    interface UnionSplashAdListener {
        void onError(int code, String message);

        boolean isSupportZoomOut();

        /**
         * The Baidu and GDT loaders call this as soon as the network has loaded the splash, before
         * anything is shown.
         */
        void onLoad(UnionSplashAd ad);

        void onTimeout();

        void onZoomOut();
    }
}
