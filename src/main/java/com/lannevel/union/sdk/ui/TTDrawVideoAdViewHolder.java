package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of the scene layout of a tt draw video: the video, and the info container with the
 * title, action, description and the reward countdown.
 */
public class TTDrawVideoAdViewHolder {
    /**
     * The container, video and thumbnail use the same ids as in DrawVideoAdViewHolder.
     */
    public ViewGroup layout_container_ad;
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public RelativeLayout adInfoContainer;
    public View layoutTitle;
    public TextView ad_title;
    public View layoutAction;
    public TextView ad_action;
    public TextView ad_video_time;
    public TextView tv_ad_desc;

    /**
     * An id missing from the layout leaves its field null. The info container must be a
     * RelativeLayout, or this throws ClassCastException.
     */
    public TTDrawVideoAdViewHolder(View root) {
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
        img_thumb = root.findViewById(R.id.img_thumb);
        adInfoContainer = root.findViewById(R.id.ad_info_container);
        layoutTitle = root.findViewById(R.id.layout_title);
        ad_title = root.findViewById(R.id.ad_title);
        layoutAction = root.findViewById(R.id.layout_action);
        ad_action = root.findViewById(R.id.ad_action);
        ad_video_time = root.findViewById(R.id.ad_video_time);
        tv_ad_desc = root.findViewById(R.id.tv_ad_desc);
    }
}
