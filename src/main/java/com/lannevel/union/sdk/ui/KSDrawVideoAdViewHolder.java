package com.lannevel.union.sdk.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The reward countdown over a Kuaishou draw video: Kuaishou renders the video view itself, so the
 * countdown label is laid over it at the top right.
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;

    public KSDrawVideoAdViewHolder(View drawView) {
        ad_video_time = new TextView(drawView.getContext());
        ad_video_time.setTextColor(Color.WHITE);
        // Only a ViewGroup can take the label. Otherwise it is created but never shown. The
        // top-right gravity takes effect when drawView is a FrameLayout.
        if (drawView instanceof ViewGroup) {
            ((ViewGroup) drawView).addView(ad_video_time, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }
}
