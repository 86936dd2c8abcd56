/*
 * Checks that TrackContext.getOrCreate registers a named context that getInstance returns, and
 * builds its TrackConfig from the running app's package when no config is given. When a config is
 * given, the same object is kept, and only its unset fields are filled from the package.
 */
package com.oplus.otrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The track context's config, from the installed package or completing a given one.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackContextTest {
    @Test
    public void defaultConfigComesFromThePackage() {
        Application app = RuntimeEnvironment.getApplication();
        TrackContext context = TrackContext.getOrCreate("default", app, null);
        assertSame(context, TrackContext.getInstance("default"));
        TrackConfig config = context.getConfig();
        assertEquals("com.velronex.puzz", config.getPackageName());
        assertEquals("1.0", config.getVersionName());
        assertEquals("Puzz", config.getAppName());
    }

    @Test
    public void givenConfigKeepsItsValuesAndGetsTheRest() {
        // Only the app name is set, so the package name and version must come from the installed
        // package.
        TrackConfig given = new TrackConfig.Builder().withAppName("Mine").build();
        TrackConfig config = TrackContext.getOrCreate("given", RuntimeEnvironment.getApplication(), given).getConfig();
        assertSame(given, config);
        assertEquals("Mine", config.getAppName());
        assertEquals("com.velronex.puzz", config.getPackageName());
        assertEquals("1.0", config.getVersionName());
    }
}
