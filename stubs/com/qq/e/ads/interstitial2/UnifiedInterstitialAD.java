// Stand-in for the Tencent GDT ad SDK's interstitial (and full-screen video) ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * An interstitial for a placement. A load answers on the main looper; a show plays opened,
 * exposure, click when asked, video complete (full-screen) and closed.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private Map<String, Object> extra;
    private boolean fullScreen;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (GDTAdSdk.noFill) {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no fill"));
                    return;
                }
                extra = GDTAdSdk.newExtraInfo(posId);
                listener.onADReceive();
                if (fullScreen) {
                    listener.onVideoCached();
                }
            }
        });
    }

    public void loadFullScreenAD() {
        fullScreen = true;
        loadAD();
    }

    /**
     * Opened through closed all run in one posted task here, unlike the SDK, where closing waits
     * for the user.
     */
    public void show() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
                if (GDTAdSdk.clickOnShow) {
                    listener.onADClicked();
                }
                if (fullScreen) {
                    listener.onVideoComplete();
                }
                listener.onADClosed();
            }
        });
    }

    /**
     * The activity is ignored in this stub, unlike the SDK, which shows the ad in it.
     */
    public void showFullScreenAD(Activity activity) {
        show();
    }

    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    public int getECPM() {
        return GDTAdSdk.ecpm;
    }

    public boolean isValid() {
        return extra != null;
    }

    public interface UnifiedInterstitialADListener {
        void onADReceive();

        void onVideoCached();

        void onNoAD(AdError error);

        void onADOpened();

        void onADExposure();

        void onADClicked();

        void onVideoComplete();

        void onADClosed();
    }
}
