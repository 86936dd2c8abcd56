package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.adinfo.AdInfo2;

import java.util.List;

/**
 * A full-screen vertical (draw) video ad of any network.
 */
public interface UnionDrawVideoAd {
    void destroy();

    AdInfo2 getAdInfo();

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setAdInfo(AdInfo2 adInfo);

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    String source();

    /** Render, show and click of the draw ad. */
    interface InteractionListener {
        /**
         * The rendered view and its size, as the network reports them.
         */
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);

        void onAdShow(View view, int type);

        void onAdClick(View view, int type);
    }

    /** The draw ad's video player. */
    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onProgressUpdate(long current, long duration);
    }

    /** The download confirmation and title clicks of an app ad. */
    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }

    /** The answer to a draw video load. */
    interface UnionDrawVideoAdListener {
        /**
         * This is called instead of onLoad. The GDT load skips it when its loader moves on to
         * another network.
         */
        void onError(int code, String message);

        /**
         * Holds one draw ad for each native ad the network returned. The list can be shorter than
         * the slot's ad count.
         */
        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
