// Stand-in for the Baidu ad SDK's self-rendered ad object.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import placeholder.Placeholders;

/**
 * One self-rendered ad made from its placement id. Recording its impression calls the
 * impression listener (and the click listener when tests ask for clicks); a click is handled
 * likewise. Tests may change the public fields before the ad is bound.
 */
public class XAdNativeResponse implements NativeResponse {
    private final String placeId;
    /** Set for an app download ad. */
    public String appPackage;
    /** Three pictures instead of one. */
    public boolean multiPic;
    AdDislikeListener dislikeListener;
    BaiduNativeManager.FeedAdListener listener;

    XAdNativeResponse(String placeId, BaiduNativeManager.FeedAdListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
        dislikeListener = listener;
    }

    @Override
    public String getTitle() {
        return "Ad " + placeId;
    }

    @Override
    public String getDesc() {
        return "Description of ad " + placeId;
    }

    @Override
    public String getImageUrl() {
        return multiPic ? "" : Placeholders.COVER;
    }

    @Override
    public List<String> getMultiPicUrls() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; multiPic && i < 3; i++) {
            urls.add(Placeholders.COVER);
        }
        return urls;
    }

    @Override
    public String getIconUrl() {
        return Placeholders.ICON;
    }

    @Override
    public String getBaiduLogoUrl() {
        return Placeholders.LOGO;
    }

    @Override
    public String getAppPackage() {
        return appPackage;
    }

    @Override
    public int getAdActionType() {
        return appPackage == null ? 1 : 2;
    }

    @Override
    public void recordImpression(View view) {
        if (listener == null) {
            return;
        }
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed(XAdNativeResponse.this);
                if (BDAdConfig.clickOnShow) {
                    listener.onAdClick(XAdNativeResponse.this);
                }
            }
        });
    }

    @Override
    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick(this);
        }
    }
}
