/*
 * Checks the GDT action and ByteDance convert init helpers through the side effects they leave:
 * GDTAction's logged actions, GdtInitHelper.initialized, the convert SDK's settings and the report
 * text from UnionTests. Each test gets its application from UnionTests.start() before running.
 */
package com.lannevel.union.sdk.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import com.bytedance.ads.convert.u2a9_2.ʩ;
import com.lannevel.union.sdk.UnionTests;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The GDT action SDK and ByteDance convert SDK inits and their reported results.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private Application app;

    @Before
    public void setUp() {
        app = UnionTests.start();
    }

    @Test
    public void gdtActionStartsOnceFromIdAndKey() {
        // "1110&" has nothing after the ampersand, so init leaves initialized false and adds
        // nothing to the reports.
        GdtInitHelper.init(app, "1110&");
        assertFalse(GdtInitHelper.initialized);
        assertEquals("", UnionTests.reports());

        // Once an id and key are both present, extra fields after the key do not stop the start.
        GdtInitHelper.init(app, "1110&key&more");
        // A second init with a different id does not start the SDK again, so START_APP is logged
        // exactly once.
        GdtInitHelper.init(app, "2220&key");
        assertEquals(Collections.singletonList("START_APP"), GDTAction.getLoggedActions());
        assertTrue(GdtInitHelper.initialized);
        // A successful start reports sdk_init_result with result=1 under the tx_sdk_init name.
        assertTrue(UnionTests.reports().contains("sdk_init_result"));
        assertTrue(UnionTests.reports().contains("result=1"));
        assertTrue(UnionTests.reports().contains("tx_sdk_init"));
    }

    @Test
    public void convertSdkNeedsAnApplicationWithoutCurrentActivity() {
        // A ContextWrapper around the application is refused: nothing is configured and result=0
        // is reported.
        TtConvertInitHelper.init(new ContextWrapper(app), "cfg", true);
        assertNull(ʩ.settings);
        assertTrue(UnionTests.reports().contains("result=0"));

        // Passing the Application itself succeeds; the three switches checked after it are true,
        // true and false.
        TtConvertInitHelper.init(app, "cfg", true);
        assertArrayEquals(new boolean[]{true, true, false}, ʩ.settings.switches);
        assertTrue(UnionTests.reports().contains("result=1"));
        assertTrue(UnionTests.reports().contains("tt_sdk_init"));
    }
}
