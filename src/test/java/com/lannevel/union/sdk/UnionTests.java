/*
 * Brings the union SDK up fresh for each test. start clears singletons, flags, collections and
 * caches in SDK classes, then initializes AdUnionTool on the Robolectric application. settings
 * returns the waterfall settings object that tests change in place. reports gathers what
 * ReportHandler logged.
 */
package com.lannevel.union.sdk;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.bytedance.ads.convert.u2a9_2.ʩ;
import com.kwad.sdk.api.manager.RewardRetryTaskManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.bidding2.RetryTaskDispatcher;
import com.lannevel.union.sdk.bridge.GdtInitHelper;
import com.lannevel.union.sdk.bridge.TtConvertInitHelper;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.ui.InstallPromptManager;
import com.lannevel.union.sdk.utils.InstallDetectionHelper;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.gdt.action.GDTAction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/** Starts the union SDK on a fresh application with its singletons and stand-ins reset. */
public final class UnionTests {
    private UnionTests() {
    }

    /**
     * Every reset comes before AdUnionTool.init, so init runs against cleared singletons and flags
     * rather than those of the previous test.
     */
    public static Application start() {
        set(SharedPreferencesHelper.class, null, "instance", null);
        set(RetryTaskDispatcher.class, null, "instance", null);
        set(InstallPromptManager.class, null, "sInstance", null);
        set(InstallDetectionHelper.class, null, "lastDetectionTime", 0L);
        set(DownloadMonitor.class, null, "installedReceiver", null);
        set(TtConvertInitHelper.class, null, "initialized", false);
        set(UnionActivityUtils.class, UnionActivityUtils.getInstance(), "currentActivity", new WeakReference<>(null));
        set(GDTAction.class, null, "appId", null);
        set(GDTAction.class, null, "started", false);
        ((Collection<?>) get(GDTAction.class, "actions")).clear();
        ((Collection<?>) get(InstalledReceiver.class, "handled")).clear();
        // FileProvider keeps the first test's files dir as its root.
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
        // These fields are visible from here, so they are cleared by direct assignment.
        InstalledReceiver.pendingAds.clear();
        GdtInitHelper.initialized = false;
        ʩ.settings = null;
        // Clears task statuses, so a status recorded in an earlier test cannot affect loads.
        RewardRetryTaskManager.statuses.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Init runs after the resets, so the shipped settings are read afresh.
        AdUnionTool.init(app);
        return app;
    }

    public static AdSetting.Data.As settings() {
        // Tests assign flags on this object and rely on the SDK reading the same object.
        return AdTool.getAdTool().getAdxManager().getAdSetting().data.as;
    }

    /** What ReportHandler sent so far, one event a line. */
    public static String reports() {
        StringBuilder sb = new StringBuilder();
        // Reads Robolectric's captured log, so only what ReportHandler writes to the Android log
        // under this tag counts as a report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportHandler")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * Writes static fields when target is null and instance fields otherwise. A reflection failure
     * becomes an AssertionError, so the test fails at once without throws clauses.
     */
    public static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads static fields only; callers cast the result to the collection or map they clear.
     */
    private static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
