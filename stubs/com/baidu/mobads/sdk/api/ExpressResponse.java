// Stand-in for the Baidu ad SDK's template-rendered ad.
package com.baidu.mobads.sdk.api;

import android.view.View;

public interface ExpressResponse {
    NativeResponse getAdData();

    View getExpressAdView();

    boolean isAdAvailable();

    void render();

    void setAdCloseListener(ExpressCloseListener listener);

    void setAdPrivacyListener(ExpressAdDownloadWindowListener listener);

    void setAdDislikeListener(ExpressDislikeListener listener);

    void setInteractionListener(ExpressInteractionListener listener);

    interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    interface ExpressAdDownloadWindowListener {
        void onADPrivacyClick();

        void onADPermissionShow();

        void onADPermissionClose();

        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADFunctionClick();
    }

    interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }
}
