/*
 * A VideoView that can be switched into a picture mode, where calls about playback, seeking,
 * volume, aspect ratio, data source and the completion, error and info listeners are dropped
 * without reaching the parent. In that mode duration, position and buffer percent read as 0 and
 * isPlaying reads as false. setPicMode only flips the flag, and every override reads it at call
 * time, so the mode must be set before the data source and listeners are passed in. Calls dropped
 * while in picture mode are not replayed if the mode is turned off later.
 */
package com.elravo.sdk.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.elravo.common.ThreadManager;
import com.elravo.external.player.IMediaPlayer;
import com.elravo.external.player.view.VideoView;

public class SdkVideoView extends VideoView {
    /**
     * Defaults to false, so a new view acts like a plain VideoView until setPicMode(true) is
     * called.
     */
    protected boolean picMode;

    public SdkVideoView(Context context) {
        super(context);
        init();
    }

    public SdkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SdkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setPicMode(boolean isPicMode) {
        this.picMode = isPicMode;
    }


    @Override
    public void release() {
        if (!this.picMode) {
            super.release();
        }
    }

    @Override
    public void start() {
        if (!this.picMode) {
            super.start();
        }
    }

    @Override
    public void stop() {
        if (!this.picMode) {
            super.stop();
        }
    }

    @Override
    public void pause() {
        if (!this.picMode) {
            super.pause();
        }
    }


    @Override
    public boolean isPlaying() {
        if (this.picMode) {
            return false;
        }
        return super.isPlaying();
    }


    @Override
    public void setAspectRatio(int aspectRatio) {
        if (!this.picMode) {
            super.setAspectRatio(aspectRatio);
        }
    }


    @Override
    public void setMute(boolean mute) {
        if (!this.picMode) {
            super.setMute(mute);
        }
    }


    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (!this.picMode) {
            super.setVolume(leftVolume, rightVolume);
        }
    }


    @Override
    public void seekTo(long msec) {
        if (!this.picMode) {
            super.seekTo(msec);
        }
    }


    @Override
    public long getDuration() {
        if (this.picMode) {
            return 0;
        }
        return super.getDuration();
    }


    @Override
    public long getCurrentPosition() {
        if (this.picMode) {
            return 0;
        }
        return super.getCurrentPosition();
    }


    @Override
    public int getCurrentBufferPercent() {
        if (this.picMode) {
            return 0;
        }
        return super.getCurrentBufferPercent();
    }


    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // In picture mode the listener is not registered with the parent; a task posted through
        // ThreadManager calls onPrepared once instead, so code that waits for "prepared" can still
        // move on.
        if (this.picMode) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The media player argument is null here, so a listener used in picture
                        // mode must not dereference it.
                        listener.onPrepared(null);
                    }

                }
            });

        } else {
            super.setOnPreparedListener(listener);
        }
    }


    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (!this.picMode) {
            super.setOnCompletionListener(listener);
        }
    }


    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (!this.picMode) {
            super.setOnErrorListener(listener);
        }
    }


    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (!this.picMode) {
            super.setOnInfoListener(listener);
        }
    }


    @Override
    public void setVideoPath(String path) {
        if (!this.picMode) {
            super.setVideoPath(path);
        }
    }


    @Override
    public void setVideoURI(Uri uri) {
        if (!this.picMode) {
            super.setVideoURI(uri);
        }
    }

}
