package com.elravo.api.delegate;

/**
 * Hears the playback of a native ad's video.
 */
public interface IVideoLifeCallback {

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    /**
     * what and extra are passed on as the player reported them.
     */
    void onVideoError(int what, int extra);
}
