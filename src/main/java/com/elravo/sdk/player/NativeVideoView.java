package com.elravo.sdk.player;

import android.content.Context;
import android.widget.ImageView;

import com.elravo.common.Image;
import com.elravo.sdk.business.adn.BaseNativeAdn;

/**
 * A native ad's video: it shows the cover until playback starts and tells its listener of play,
 * pause, completion and errors.
 */
public class NativeVideoView extends SdkVideoView {

    /**
     * What the view plays: the video's url, its cover, and its duration as the ad gives it.
     */
    public static class Config {
        final Context context;
        final String videoUrl;
        final Image cover;
        final long videoDuration;

        public Config(Context context, String videoUrl, Image cover, long videoDuration) {
            this.context = context;
            this.videoUrl = videoUrl;
            this.cover = cover;
            this.videoDuration = videoDuration;
        }

        public long getVideoDuration() {
            return videoDuration;
        }
    }

    private final ImageView coverView;
    private BaseNativeAdn.VideoEventListener videoEventListener;

    public NativeVideoView(Config config) {
        super(config.context);
        coverView = new ImageView(config.context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT both ways, so the cover fills the whole view.
        addView(coverView, new LayoutParams(-1, -1));
        BaseNativeAdn.showImage(coverView, config.cover);
        // The video is prepared before it plays, so this reports only if playback is already
        // running by then. play() reports too.
        setOnPreparedListener(mp -> reportPlay());
        setOnCompletionListener(mp -> {
            if (videoEventListener != null) {
                videoEventListener.onCompletion();
            }
        });
        // Without a listener this returns false, which leaves the error to VideoView's default
        // handling.
        setOnErrorListener((mp, what, extra) -> videoEventListener != null && videoEventListener.onError(what, extra));
        setVideoPath(config.videoUrl);
    }

    public void setVideoEventListener(BaseNativeAdn.VideoEventListener listener) {
        this.videoEventListener = listener;
    }

    public void play() {
        start();
        // reportPlay tells the listener only if start() has already got the video playing.
        reportPlay();
    }

    /** Tells the listener of the start once the video is playing. */
    private void reportPlay() {
        if (isPlaying() && videoEventListener != null) {
            videoEventListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (videoEventListener != null) {
            videoEventListener.onPause();
        }
    }

    /** Playback has begun: the cover gives way to the video. */
    public void onPlayStarted() {
        coverView.setVisibility(GONE);
    }
}
