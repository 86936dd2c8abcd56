/*
 * Holds the views of a GDT draw video layout, each found once by id in the given root. The outer
 * container and the video use GDT's own widget types, so the layout must declare those types, or
 * subclasses, under layout_container_ad and video_layout. The title and the action each have a
 * wrapper view plus a text view. The detail card repeats the icon, name, description, action and
 * close views of DrawVideoAdViewHolder.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * The views of a GDT draw video: the container GDT binds the ad to, its video view, the info
 * container (title, action, description, reward countdown) and the detail card.
 */
public class GDTDrawVideoAdViewHolder {
    public NativeAdContainer layout_container_ad;
    public MediaView video_layout;
    public RelativeLayout adInfoContainer;
    public View layoutTitle;
    public TextView ad_title;
    public View layoutAction;
    public TextView ad_action;
    /**
     * Shares its name with KSDrawVideoAdViewHolder's countdown label, but here the view is found
     * in the layout rather than created.
     */
    public TextView ad_video_time;
    public TextView tv_ad_desc;
    public View rl_ad_detail_card;
    public ImageView iv_app_icon;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public View iv_close;

    public GDTDrawVideoAdViewHolder(View root) {
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
        adInfoContainer = root.findViewById(R.id.ad_info_container);
        layoutTitle = root.findViewById(R.id.layout_title);
        ad_title = root.findViewById(R.id.ad_title);
        layoutAction = root.findViewById(R.id.layout_action);
        ad_action = root.findViewById(R.id.ad_action);
        ad_video_time = root.findViewById(R.id.ad_video_time);
        tv_ad_desc = root.findViewById(R.id.tv_ad_desc);
        rl_ad_detail_card = root.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = root.findViewById(R.id.iv_app_icon);
        tv_app_name = root.findViewById(R.id.tv_app_name);
        tv_app_desc = root.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = root.findViewById(R.id.tv_video_ad_action);
        iv_close = root.findViewById(R.id.iv_close);
    }
}
