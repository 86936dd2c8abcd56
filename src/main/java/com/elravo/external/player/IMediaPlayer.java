/*
 * Declares only the listener types a player calls back with itself as source; the error and info
 * listeners return whether they handled the event.
 */
package com.elravo.external.player;

/**
 * A video player and the listeners it calls back.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
