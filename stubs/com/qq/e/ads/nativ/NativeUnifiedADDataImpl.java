// Stand-in for the ad object of the Tencent GDT ad SDK's self-rendered ads (the SDK's own class is hidden).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import placeholder.Placeholders;

/**
 * One self-rendered ad made from its placement id, with a new request id. Binding it to a view
 * shows it (exposure, click when asked); binding a media view plays its video. Tests may change
 * the public fields before binding.
 */
public class NativeUnifiedADDataImpl implements NativeUnifiedADData {
    private final String posId;
    private final Map<String, Object> extra;
    /** 1 image, 2 video, 3 three images. */
    public int adPatternType = 1;
    public boolean appAd;
    private NativeADEventListener listener;

    NativeUnifiedADDataImpl(String posId) {
        this.posId = posId;
        extra = GDTAdSdk.newExtraInfo(posId);
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    @Override
    public int getAdPatternType() {
        return adPatternType;
    }

    @Override
    public int getECPM() {
        return GDTAdSdk.ecpm;
    }

    @Override
    public String getECPMLevel() {
        return "";
    }

    @Override
    public String getTitle() {
        return "Ad " + posId;
    }

    @Override
    public String getDesc() {
        return "Description of ad " + posId;
    }

    @Override
    public String getImgUrl() {
        return Placeholders.COVER;
    }

    @Override
    public List<String> getImgList() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < (adPatternType == 3 ? 3 : 1); i++) {
            images.add(Placeholders.COVER);
        }
        return images;
    }

    @Override
    public String getIconUrl() {
        return Placeholders.ICON;
    }

    @Override
    public boolean isAppAd() {
        return appAd;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    /**
     * Always true in this stub, unlike the SDK, where an expired ad is no longer valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        if (!appAd) {
            return null;
        }
        return new NativeUnifiedADAppMiitInfo() {
            public String getAppName() {
                return getTitle();
            }

            public String getAuthorName() {
                return "Developer of " + getTitle();
            }

            public String getVersionName() {
                return "1.0";
            }

            public String getPermissionsUrl() {
                return "gdt://" + posId + "/permissions";
            }

            public String getPrivacyAgreement() {
                return "gdt://" + posId + "/privacy";
            }
        };
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        bindAdToView(context, container, params, clickViews, null);
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> customClickViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        };
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (customClickViews != null) {
            views.addAll(customClickViews);
        }
        for (View v : views) {
            v.setOnClickListener(click);
        }
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposed();
                    if (GDTAdSdk.clickOnShow) {
                        listener.onADClicked();
                    }
                }
            }
        });
    }

    /**
     * Unlike the SDK, no video plays: init through completed fire at once in one posted task with
     * a fixed 15000 ms duration, and the view and option go unused.
     */
    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener mediaListener) {
        if (mediaListener == null) {
            return;
        }
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                mediaListener.onVideoInit();
                mediaListener.onVideoLoaded(15000);
                mediaListener.onVideoReady();
                mediaListener.onVideoStart();
                mediaListener.onVideoCompleted();
            }
        });
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub, as is setVideoMute, unlike the SDK, where both act on the bound video.
     */
    @Override
    public void startVideo() {
    }

    @Override
    public void setVideoMute(boolean mute) {
    }

    @Override
    public void resume() {
    }

    /**
     * Empty in this stub, unlike the SDK, which releases the ad.
     */
    @Override
    public void destroy() {
    }
}
