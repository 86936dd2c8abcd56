// Stand-in for the Tencent GDT ad SDK's banner ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/** A banner for a placement; it loads on the main looper and shows once attached to a window. */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private Map<String, Object> extra;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Unlike the SDK, this stub requests nothing over the network; fill or no fill follows the
     * static GDTAdSdk.noFill flag.
     */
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
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (extra == null) {
            return;
        }
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
                if (GDTAdSdk.clickOnShow) {
                    listener.onADClicked();
                }
            }
        });
    }

    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    public int getECPM() {
        return GDTAdSdk.ecpm;
    }

    public String getECPMLevel() {
        return "";
    }

    /**
     * Empty in this stub, unlike the SDK, which releases the banner.
     */
    public void destroy() {
    }

    public interface UnifiedBannerADListener {
        void onADReceive();

        void onNoAD(AdError error);

        void onADExposure();

        void onADClicked();

        void onADClosed();
    }
}
