/*
 * Checks the switches that NoahMonitorHelper saves and its once-per-process sampling, and that
 * MonitorLog writes output only while enabled. It also checks that DCLFinder and PSCLFinder
 * remember the class loaders passed to their hk methods and later return the one that can load a
 * given class. setUp resets the helper's private static sEnableState to -1 by reflection, so the
 * enable decision is made afresh in each test.
 */
package com.elravo.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Field state = NoahMonitorHelper.class.getDeclaredField("sEnableState");
        state.setAccessible(true);
        // Without this reset, a decision cached by an earlier test would answer
        // isNoahMonitorEnable.
        state.setInt(null, -1);
    }

    @Test
    public void savedSwitchesAndSampling() {
        // Arguments 1, 1, 0, 1 leave PSCF on, DCF off, pre-init on and the monitor on.
        NoahMonitorHelper.init(context, 1, 1, 0, 1);
        assertTrue(NoahMonitorHelper.isPSCFEnable(context));
        assertFalse(NoahMonitorHelper.isDCFEnable(context));
        assertTrue(NoahMonitorHelper.isPreInitEnable(context));
        assertTrue(NoahMonitorHelper.isNoahMonitorEnable(context));

        // The second init flips PSCF and DCF, but the monitor check keeps the answer it gave
        // first.
        NoahMonitorHelper.init(context, 0, 2, 1, 0);
        assertFalse(NoahMonitorHelper.isPSCFEnable(context));
        assertTrue(NoahMonitorHelper.isDCFEnable(context));
        assertTrue("sampled once per process", NoahMonitorHelper.isNoahMonitorEnable(context));
    }

    @Test
    public void rateZeroIsOffUnlessForced() {
        // With all zeros the monitor is off; a saved force-enable then turns it on.
        NoahMonitorHelper.init(context, 0, 0, 0, 0);
        assertFalse(NoahMonitorHelper.isNoahMonitorEnable(context));
        NoahMonitorHelper.monitorForceEnable(context, true);
        assertTrue(NoahMonitorHelper.getMonitorForceEnable(context));
        assertTrue(NoahMonitorHelper.isNoahMonitorEnable(context));
    }

    @Test
    public void logGoesOutOnlyWhenEnabled() {
        MonitorLog.init(false);
        // While disabled, logInfo returns 0 and writes nothing.
        assertEquals(0, MonitorLog.logInfo("hidden"));
        MonitorLog.init(true);
        MonitorLog.logWarn("shown");
        MonitorLog.init(false);
        // Only the warning written while logging was enabled reaches the "Noah-Monitor" tag.
        assertEquals(1, ShadowLog.getLogsForTag("Noah-Monitor").size());
        assertEquals("shown", ShadowLog.getLogsForTag("Noah-Monitor").get(0).msg);
    }

    @Test
    public void dexLoadersAreTrackedAndFoundByClass() {
        DCLFinder.init();
        DexClassLoader loader = new DexClassLoader("", null, null, getClass().getClassLoader());
        // hk records the loader, and the lookup then finds it for a class its parent can load; the
        // call also logs "dcl backup failed!!!" under "Noah-Exception".
        DCLFinder.hk(loader, "", null, null, getClass().getClassLoader());

        assertSame(loader, DCLFinder.getInstance().findClassLoader(MonitorTest.class.getName()));
        // A class that no recorded loader can find gives null.
        assertNull(DCLFinder.getInstance().findClassLoader("com.example.Missing"));
        assertTrue(ShadowLog.getLogsForTag("Noah-Exception").stream().anyMatch(l -> "dcl backup failed!!!".equals(l.msg)));
    }

    @Test
    public void pluginLoadersAreTrackedAndTheMissingTargetIsNotHooked() {
        // monitor answers false for PSCLFinder, yet hk below still records the loader passed to
        // it.
        assertFalse(NoahMonitor.monitor(PSCLFinder.getInstance()));
        ClassLoader loader = new URLClassLoader(new URL[0], getClass().getClassLoader());
        PSCLFinder.hk(loader, "", null, null, null);
        assertSame(loader, PSCLFinder.getInstance().findClassLoader(MonitorTest.class.getName()));
    }
}
