// Stand-in for the Tencent GDT ad SDK's template-rendered ad view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.AdData;

import java.util.Map;

import placeholder.Placeholders;

/** One template-rendered ad made from its placement; rendering it shows it to its loader's listener. */
public class NativeExpressADView extends FrameLayout {
    private final Map<String, Object> extra;
    private final NativeExpressAD.NativeExpressADListener listener;
    /** 1 image, 2 video. Tests may change it. */
    public int adPatternType = 1;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        addView(Placeholders.block(context, "Ad " + posId), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.listener = listener;
        extra = GDTAdSdk.newExtraInfo(posId);
    }

    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    public AdData getBoundData() {
        return new AdData() {
            public int getAdPatternType() {
                return adPatternType;
            }

            public int getECPM() {
                return GDTAdSdk.ecpm;
            }

            public String getECPMLevel() {
                return "";
            }
        };
    }

    /**
     * Always true in this stub, unlike the SDK, where an expired ad is no longer valid.
     */
    public boolean isValid() {
        return true;
    }

    public void render() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
                if (GDTAdSdk.clickOnShow) {
                    listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
    }

    /**
     * Empty in this stub, unlike the SDK, which releases the view's resources.
     */
    public void destroy() {
    }
}
