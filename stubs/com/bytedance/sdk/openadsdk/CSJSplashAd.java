// Stand-in for the ByteDance ad SDK's splash ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

public interface CSJSplashAd {
    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    /** The splash view; the ad shows once the view is attached to a window. */
    View getSplashView();

    void setSplashAdListener(SplashAdListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        /** closeType: 1 skipped, 2 time over. */
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
