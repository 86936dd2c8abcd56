/*
 * Wraps one android.media.MediaPlayer in a FrameLayout holding a single centred SurfaceView, and
 * re-exposes the player's events through this package's listener types with the view itself as
 * source. setVideoURI releases any earlier player and prepares a new one asynchronously; start,
 * pause, seekTo and the getters act on the player only once it is prepared. The surface is
 * attached in setVideoURI when it already exists, otherwise in surfaceCreated, and detached in
 * surfaceDestroyed.
 */
package com.elravo.external.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.elravo.external.player.IMediaPlayer;

/**
 * Plays one video on the platform's MediaPlayer into a surface that keeps the video's aspect
 * ratio (aspect ratio 0) or fills the view (any other value).
 */
public class VideoView extends FrameLayout implements IMediaPlayer, SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private MediaPlayer player;
    private boolean prepared;
    /**
     * Set by start and cleared by pause, stop and release, so a start before preparing finishes
     * still plays once the prepared callback fires.
     */
    private boolean startWhenPrepared;
    private boolean mute;
    private int bufferPercent;
    private int aspectRatio;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(-1, -1, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        // Releasing first resets prepared and startWhenPrepared, so a start called before this
        // must be repeated for the new source.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // setMute before the player existed only stored the flag, so it is applied here; a
            // level from setVolume is replaced by full or zero volume.
            applyVolume(mute ? 0f : 1f, mute ? 0f : 1f);
            if (startWhenPrepared) {
                mp.start();
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        });
        // Returning false when no listener is set tells MediaPlayer the error was not handled, so
        // it goes on to call the completion listener.
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(this, what, extra));
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(this, what, extra));
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setOnVideoSizeChangedListener((mp, width, height) -> fitSurface(width, height));
        Surface surface = surfaceView.getHolder().getSurface();
        // The surface may not exist yet if the view is not laid out; surfaceCreated attaches it
        // later in that case.
        if (surface != null && surface.isValid()) {
            player.setDisplay(surfaceView.getHolder());
        }
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            // Reported on the main thread, as the player reports its own errors.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (errorListener != null) {
                    errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    private void fitSurface(int videoWidth, int videoHeight) {
        int width = getWidth();
        int height = getHeight();
        if (aspectRatio != 0 || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            surfaceView.setLayoutParams(new LayoutParams(-1, -1, Gravity.CENTER));
        } else if (videoWidth * height > width * videoHeight) {
            surfaceView.setLayoutParams(new LayoutParams(width, width * videoHeight / videoWidth, Gravity.CENTER));
        } else {
            // Otherwise the video is relatively taller, so it takes the full height and a width
            // scaled from it, rounded down by integer division.
            surfaceView.setLayoutParams(new LayoutParams(height * videoWidth / videoHeight, height, Gravity.CENTER));
        }
    }

    private void applyVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // Checking isPlaying avoids calling pause on a player that is only prepared, where
        // MediaPlayer does not allow it.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        startWhenPrepared = false;
        if (prepared) {
            player.stop();
            // A stopped MediaPlayer must be prepared again before it can start, so start, seekTo
            // and the getters do nothing until setVideoURI runs again.
            prepared = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even with no player, so the view reads as idle and a pending start is dropped.
        prepared = false;
        startWhenPrepared = false;
        bufferPercent = 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (prepared) {
            fitSurface(player.getVideoWidth(), player.getVideoHeight());
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        applyVolume(leftVolume, rightVolume);
    }

    public void seekTo(long msec) {
        if (prepared) {
            player.seekTo((int) msec);
        }
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getCurrentBufferPercent() {
        return bufferPercent;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detached so the player stops drawing into a destroyed surface; the next surfaceCreated
        // attaches it again.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
