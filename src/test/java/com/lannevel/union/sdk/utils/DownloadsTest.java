/*
 * Tests DownloadUtils' record of apps that were downloaded but not installed, which is keyed by
 * package and carries a download_timestamp. It runs against Robolectric's shadow package manager,
 * where install() makes a package count as installed. The tests cover the newest-first order with
 * installed entries dropped, installApp choosing between the tt_download_ and gdt_download_
 * preference records, the download listeners fed with ad SDK events, and InstallDetectionHelper's
 * throttled scan of InstalledReceiver.pendingAds. Assertions search UnionTests.reports for event
 * names and source tags, and UnionTests.start runs before each test.
 */
package com.lannevel.union.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloaded apps: the ordered list of those not installed, installs from the newer source, the
 * download listeners, and the detection of pending ad apps' installs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private Application app;

    @Before
    public void setUp() {
        app = UnionTests.start();
    }

    /**
     * Adds a bare PackageInfo to the shadow package manager, which is all a lookup needs to find
     * the package installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The records are String-to-String maps, so the timestamp is stored as text.
     */
    private static HashMap<String, String> downloadedAt(String timestamp) {
        HashMap<String, String> info = new HashMap<>();
        info.put("download_timestamp", timestamp);
        return info;
    }

    private static AdInfo2 ad(String source) {
        AdInfo2 info = new AdInfo2();
        info.source = source;
        return info;
    }

    @Test
    public void orderedListKeepsNewestFirstAndPurgesInstalled() {
        // Added out of order (300, 100, 200) so that the newest-first check cannot pass on
        // insertion order alone.
        DownloadUtils.addUninstallInfo("com.a", downloadedAt("300"));
        DownloadUtils.addUninstallInfo("com.b", downloadedAt("100"));
        DownloadUtils.addUninstallInfo("com.c", downloadedAt("200"));
        assertEquals("com.a", DownloadUtils.getLatestUninstallEntry().getKey());

        // Once com.a is installed, the next read drops it: com.c (200) becomes the newest entry
        // and com.a's info reads null.
        install("com.a");
        Map.Entry<String, HashMap<String, String>> latest = DownloadUtils.getLatestUninstallEntry();
        assertEquals("com.c", latest.getKey());
        assertEquals("200", latest.getValue().get("download_timestamp"));
        assertNull(DownloadUtils.getUninstallInfo("com.a"));

        DownloadUtils.removeUninstallInfo("com.c");
        assertEquals("com.b", DownloadUtils.getLatestUninstallEntry().getKey());
        // Adding a package that is already recorded replaces its info, so the timestamp read back
        // is 50, not the earlier 100.
        DownloadUtils.addUninstallInfo("com.b", downloadedAt("50"));
        assertEquals("50", DownloadUtils.getUninstallInfo("com.b").get("download_timestamp"));
    }

    @Test
    public void installGoesToTheNewerSourceAndTtOnATie() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(app);
        // Both sources have a record for com.x, and gdt's 200 beats tt's 100, so the report says
        // source=gdt. Then tt is also set to 200, and on that tie the report says source=tt.
        prefs.putHashMap("tt_download_com.x", downloadedAt("100"));
        prefs.putHashMap("gdt_download_com.x", downloadedAt("200"));
        DownloadUtils.installApp(app, "com.x");
        assertTrue(UnionTests.reports().contains("app_install_request"));
        assertTrue(UnionTests.reports().contains("source=gdt"));

        prefs.putHashMap("tt_download_com.x", downloadedAt("200"));
        DownloadUtils.installApp(app, "com.x");
        assertTrue(UnionTests.reports().contains("source=tt"));
    }

    @Test
    public void listenersRecordTtDownloadsAndInstalls() {
        final List<String> events = new ArrayList<>();
        // Records each listener call as "type source app_name". The expected "[101 tt T]"
        // therefore shows that event 100 made no call and event 101 made exactly one.
        AdUnionTool.getAdTool().setInstallListener((type, source, info) -> events.add(type + " " + source + " " + info.get("app_name")));
        UnionTests.settings().uninstall_pkg_source = Collections.singletonList("tt");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadUtils.initDownloadListeners(activity);

        Map<String, Object> event = new HashMap<>();
        event.put("package_name", "com.t");
        event.put("app_name", "T");
        // Event 100 leaves no record. Event 101 records com.t with download_source tt and saves
        // the event's fields under tt_download_com.t.
        TTAdSdk.getAdManager().onAdEvent(100, event);
        assertNull(DownloadUtils.getUninstallInfo("com.t"));
        TTAdSdk.getAdManager().onAdEvent(101, event);
        assertEquals("tt", DownloadUtils.getUninstallInfo("com.t").get("download_source"));
        assertEquals("T", SharedPreferencesHelper.getInstance(app).getHashMap("tt_download_com.t").get("app_name"));
        assertEquals("[101 tt T]", events.toString());

        // Caches a tt ad for com.t, installs it and sends PACKAGE_ADDED. After the looper idles,
        // the receiver is expected to have emptied pendingAds and reported app_install_result.
        PkgInstallUtils.cacheAdInfoList("com.t", ad("tt"));
        install("com.t");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.t")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InstalledReceiver.pendingAds.isEmpty());
        assertTrue(UnionTests.reports().contains("app_install_result"));
    }

    @Test
    public void listenersRecordGdtDownloadsAndInstallTheNewer() {
        final List<String> events = new ArrayList<>();
        AdUnionTool.getAdTool().setInstallListener((type, source, info) -> events.add(type + " " + source + " " + info.get("app_name")));
        DownloadUtils.initDownloadListeners(Robolectric.buildActivity(Activity.class).setup().get());
        HashMap<String, String> tt = downloadedAt("1");
        // Gives tt an older record (timestamp 1) with its own file t.apk. installApp is then
        // expected to open the newer gdt download, so the started intent's content URI ends in
        // g.apk.
        tt.put("file_path", new File(app.getFilesDir(), "t.apk").getPath());
        SharedPreferencesHelper.getInstance(app).putHashMap("tt_download_com.g", tt);

        GDTAdSdk.onDownloadFinished("com.g", "G", new File(app.getFilesDir(), "g.apk").getPath());
        assertEquals("gdt", DownloadUtils.getUninstallInfo("com.g").get("download_source"));
        assertEquals("[101 gdt G]", events.toString());
        DownloadUtils.installApp(app, "com.g");
        assertEquals("content://com.velronex.puzz.fileprovider/files/g.apk", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void pendingInstallsAreDetectedOnceASecondAtMost() {
        InstallDetectionHelper helper = new InstallDetectionHelper(app);
        // pendingAds is reached through the class, so the entries put here are what the helper
        // scans.
        InstalledReceiver.pendingAds.put("com.k", ad("ks"));
        InstalledReceiver.pendingAds.put("com.n", ad("tt"));
        install("com.k");
        // The first check finds com.k installed: it is marked handled and reported, which leaves
        // com.n as the only pending app.
        helper.checkPendingInstalls();
        assertEquals(1, helper.getPendingAppCount());
        assertTrue(InstalledReceiver.isHandled("com.k"));
        assertTrue(UnionTests.reports().contains("ad_app_installed"));

        install("com.n");
        // An immediate second check is skipped, so com.n is still counted although it is
        // installed. Moving lastDetectionTime back 1000 ms lets the third check run and clear it.
        helper.checkPendingInstalls();
        assertEquals(1, helper.getPendingAppCount());
        UnionTests.set(InstallDetectionHelper.class, null, "lastDetectionTime", System.currentTimeMillis() - 1000);
        helper.checkPendingInstalls();
        assertEquals(0, helper.getPendingAppCount());
    }
}
