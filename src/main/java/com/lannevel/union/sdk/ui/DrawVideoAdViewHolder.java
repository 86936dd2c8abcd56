/*
 * Holds the fifteen views of the full draw video layout, each found once by id in the given root.
 * Every field keeps its layout id's name unchanged, so a field maps one to one to its R.id entry.
 * Only the two outer containers are typed as ViewGroup; the rest are image, text and plain views
 * plus a progress bar.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of the full draw video layout: the video, the advertiser row, the sliding detail
 * and the detail card with its action.
 */
public class DrawVideoAdViewHolder {
    /**
     * The two containers are typed ViewGroup, so both ids must name view groups in the layout, or
     * the assignment fails its cast.
     */
    public ViewGroup layout_container_ad;
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public ImageView iv_head_icon;
    public TextView user_nick_name;
    public TextView tv_desc;
    public View ll_ad_detail;
    /**
     * Held as a TextView even though its id reads as a button; a Button is a TextView, so either
     * kind of view works.
     */
    public TextView btn_video_ad_action;
    public View rl_ad_detail_card;
    public ImageView iv_app_icon;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public View iv_close;
    public ProgressBar pb_ad;

    public DrawVideoAdViewHolder(View root) {
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
        img_thumb = root.findViewById(R.id.img_thumb);
        iv_head_icon = root.findViewById(R.id.iv_head_icon);
        user_nick_name = root.findViewById(R.id.user_nick_name);
        tv_desc = root.findViewById(R.id.tv_desc);
        ll_ad_detail = root.findViewById(R.id.ll_ad_detail);
        btn_video_ad_action = root.findViewById(R.id.btn_video_ad_action);
        rl_ad_detail_card = root.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = root.findViewById(R.id.iv_app_icon);
        tv_app_name = root.findViewById(R.id.tv_app_name);
        tv_app_desc = root.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = root.findViewById(R.id.tv_video_ad_action);
        iv_close = root.findViewById(R.id.iv_close);
        pb_ad = root.findViewById(R.id.pb_ad);
    }
}
