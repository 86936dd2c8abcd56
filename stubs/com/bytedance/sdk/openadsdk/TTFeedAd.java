// Stand-in for the ByteDance ad SDK's feed ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface TTFeedAd extends TTNativeAd {
    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    int getImageMode();

    List<TTImage> getImageList();

    TTImage getIcon();

    TTImage getVideoCoverImage();

    Bitmap getAdLogo();

    String getTitle();

    String getDescription();

    String getButtonText();

    View getAdView();

    double getVideoDuration();

    ComplianceInfo getComplianceInfo();

    TTAdDislike getDislikeDialog(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);

    void setVideoAdListener(VideoAdListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void destroy();

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
