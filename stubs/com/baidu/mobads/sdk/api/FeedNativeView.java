// Stand-in for the Baidu ad SDK's own view of a self-rendered ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import placeholder.Placeholders;

/** Shows a self-rendered ad; its impression is recorded when it is attached to a window. */
public class FeedNativeView extends FrameLayout {
    private XAdNativeResponse ad;

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse ad) {
        this.ad = ad;
        addView(Placeholders.block(getContext(), ad.getTitle()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            ad.recordImpression(this);
        }
    }
}
