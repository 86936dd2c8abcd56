package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * The views of a self-rendered GDT feed ad layout: the container GDT binds the ad to, the
 * clickable group, texts and action, with one holder per picture style.
 */
public class GDTAdViewHolder {
    /**
     * These shared views are looked up in every style, so each style's layout must carry these
     * ids.
     */
    public NativeAdContainer mContainer;
    public View mAdGroup;
    public TextView mTitle;
    public TextView mDescription;
    public TextView mAction;

    /**
     * Finds the shared views. Each subclass looks up its pictures after super. An absent id leaves
     * its field null.
     */
    public GDTAdViewHolder(View root) {
        mContainer = root.findViewById(R.id.ad_container);
        mAdGroup = root.findViewById(R.id.ad_group);
        mTitle = root.findViewById(R.id.ad_title);
        mDescription = root.findViewById(R.id.ad_desc);
        mAction = root.findViewById(R.id.ad_action);
    }

    /** One large picture (also the templates). */
    public static class LargeAdViewHolder extends GDTAdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(View root) {
            super(root);
            // This is the same id the small style uses, so the two styles share the id and differ
            // only in layout.
            mLargeImage = root.findViewById(R.id.ad_image);
        }
    }

    /** Three pictures in a row. */
    public static class GroupAdViewHolder extends GDTAdViewHolder {
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;

        public GroupAdViewHolder(View root) {
            super(root);
            mGroupImage1 = root.findViewById(R.id.ad_image1);
            mGroupImage2 = root.findViewById(R.id.ad_image2);
            mGroupImage3 = root.findViewById(R.id.ad_image3);
        }
    }

    /** One small picture beside the texts. */
    public static class SmallAdViewHolder extends GDTAdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(View root) {
            super(root);
            // Same id as LargeAdViewHolder's picture.
            mSmallImage = root.findViewById(R.id.ad_image);
        }
    }

    /** A video with a mute button, the app's compliance rows and a watch-video button. */
    public static class VideoAdViewHolder extends GDTAdViewHolder {
        public MediaView mVideo;
        public ImageView mIcon;
        public ImageView mAudioBtn;
        public TextView mDeveloperInfo;
        public TextView mVersionInfo;
        public View mPermissionLink;
        public View mPrivacyLink;
        public Button mWatchVideoBtn;

        /**
         * Adds the video, icon, mute button, compliance rows and watch button. The compliance
         * links are kept as plain Views, not TextViews.
         */
        public VideoAdViewHolder(View root) {
            super(root);
            mVideo = root.findViewById(R.id.ad_video);
            mIcon = root.findViewById(R.id.ad_icon);
            mAudioBtn = root.findViewById(R.id.ad_audio);
            mDeveloperInfo = root.findViewById(R.id.ad_developer);
            mVersionInfo = root.findViewById(R.id.ad_version);
            mPermissionLink = root.findViewById(R.id.ad_permission);
            mPrivacyLink = root.findViewById(R.id.ad_privacy);
            mWatchVideoBtn = root.findViewById(R.id.ad_watch_video);
        }
    }
}
