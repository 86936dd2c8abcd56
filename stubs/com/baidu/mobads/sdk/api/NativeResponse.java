// Stand-in for the Baidu ad SDK's self-rendered ad.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getIconUrl();

    String getBaiduLogoUrl();

    String getAppPackage();

    /** 1 opens a landing page, 2 downloads an app. */
    int getAdActionType();

    void recordImpression(View view);

    void handleClick(View view);

    interface AdDislikeListener {
        void onDislikeClick();
    }
}
