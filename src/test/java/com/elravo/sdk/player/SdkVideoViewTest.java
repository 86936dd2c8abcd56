/*
 * Robolectric tests of SdkVideoView driving the shadow media player. Each test registers a clip's
 * media info, sets a path, starts, then idles the main looper so the posted prepare and completion
 * work runs before the asserts. They check playback state and duration, that a new path after a
 * finished clip stays paused until start, and that picture mode answers prepared with a null
 * player.
 */
package com.elravo.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravo.external.player.IMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SdkVideoViewTest {

    private static final String VIDEO = "file:///sdcard/ad.mp4";

    @Test
    public void playsAVideo() {
        // ShadowMediaPlayer only prepares a source whose media info was registered first; here the
        // clip lasts 30000 ms and has a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        SdkVideoView view = new SdkVideoView(RuntimeEnvironment.getApplication());
        List<IMediaPlayer> prepared = new ArrayList<>();
        // The listener gets the view itself as the IMediaPlayer, which the assertSame below
        // depends on.
        view.setOnPreparedListener(prepared::add);
        view.setVideoPath(VIDEO);
        view.start();
        // Preparation is delivered through the main looper, so without this idle the list stays
        // empty and get(0) throws.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(view, prepared.get(0));
        assertTrue(view.isPlaying());
        assertEquals(30000, view.getDuration());
        view.pause();
        assertFalse(view.isPlaying());
    }

    @Test
    public void aNewClipAfterACompletedOneWaitsForItsOwnStart() {
        String next = "file:///sdcard/next.mp4";
        for (String clip : new String[] {VIDEO, next}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(clip)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        SdkVideoView view = new SdkVideoView(RuntimeEnvironment.getApplication());
        view.setVideoPath(VIDEO);
        view.start();
        // Two seconds is past the 1000 ms clip, so the first clip has completed before the path
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.setVideoPath(next);
        shadowOf(Looper.getMainLooper()).idle();

        // After a completed clip, setting a new path must not carry the earlier start over; only
        // the explicit start below makes it play.
        assertFalse(view.isPlaying());
        view.start();
        assertTrue(view.isPlaying());
    }

    @Test
    public void pictureModeDropsPlaybackAndAnswersPreparedWithNoPlayer() {
        SdkVideoView view = new SdkVideoView(RuntimeEnvironment.getApplication());
        view.setPicMode(true);
        List<IMediaPlayer> prepared = new ArrayList<>();
        view.setOnPreparedListener(prepared::add);
        view.setVideoPath(VIDEO);
        view.start();
        // In picture mode the prepared callback is posted rather than called inside start, so it
        // only arrives after the idle; it carries null, nothing plays and the duration is 0.
        assertTrue(prepared.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, prepared.size());
        assertNull(prepared.get(0));
        assertFalse(view.isPlaying());
        assertEquals(0, view.getDuration());
    }
}
