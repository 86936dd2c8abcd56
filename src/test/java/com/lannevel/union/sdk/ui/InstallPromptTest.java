/*
 * Drives the install prompt singleton against a live Robolectric activity. Each test records a
 * download with DownloadUtils or passes the info directly, asks InstallPromptManager to show a
 * prompt, then finds the prompt's views in the activity's decor view and clicks them. The
 * assertions read three things: the reports gathered by UnionTests, DownloadUtils' record of apps
 * not yet installed, and the last_dismiss_time preference. Together they show that confirming
 * starts a quiet time that hides later prompts, and that closing stores the dismissal time. The
 * question test registers a launcher activity so the prompt can open that package after it copies
 * a question.
 */
package com.lannevel.union.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionTests;
import com.lannevel.union.sdk.utils.DownloadUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The bottom prompts over the current activity: install a downloaded app, paste a question.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallPromptTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = UnionTests.start();
        // Each test builds a fresh activity, so any prompt view found through its decor view comes
        // from that test alone.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the info map a prompt reads: app_name goes into the title ("A" gives a title
     * containing "AApp"), and download_source comes back in reports as "source=...".
     */
    private static Map<String, String> info(String appName, String source) {
        Map<String, String> info = new HashMap<>();
        info.put("app_name", appName);
        info.put("download_source", source);
        return info;
    }

    private TextView view(int id) {
        // Drains the main looper before each lookup so posted work from showing, clicking or
        // closing has run. findViewById then gives null once the prompt is gone, and the
        // assertNull checks rely on that.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void installPromptConfirmInstallsAndStartsQuietTime() {
        DownloadUtils.addUninstallInfo("com.x", info("Foo", "tt"));
        InstallPromptManager.getInstance().showPrompt("com.x", DownloadUtils.getUninstallInfo("com.x"));
        assertEquals("点击安装FooApp，开启赚钱加速", view(R.id.union_uninstall_title).getText().toString());

        // Confirming should remove the prompt, drop com.x from the uninstalled record and report
        // an install request tagged with the tt source.
        view(R.id.union_uninstall_button).performClick();
        assertNull(view(R.id.union_uninstall_title));
        assertNull(DownloadUtils.getUninstallInfo("com.x"));
        assertTrue(UnionTests.reports().contains("app_install_prompt_request"));
        assertTrue(UnionTests.reports().contains("source=tt"));

        // A different package asked for right after confirming still shows no view, because the
        // quiet time started by the click holds it back.
        InstallPromptManager.getInstance().showPrompt("com.y", info("Bar", "tt"));
        assertNull(view(R.id.union_uninstall_title));
    }

    @Test
    public void onePromptAtATimeAndCloseAfterQuietTimeEnded() {
        // Puts the last dismissal 11 minutes in the past, so the first prompt below is not held
        // back by a recent close.
        SharedPreferencesHelper.getInstance(app).putLong("last_dismiss_time", System.currentTimeMillis() - 11 * 60 * 1000);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counted before showing, so the check below proves that only one view was added although
        // two prompts were asked for.
        int views = decor.getChildCount();
        InstallPromptManager.getInstance().showPrompt("com.a", info("A", "gdt"));
        // This request comes while A's prompt is up, so it is dropped: the title stays A's and the
        // decor gains a single child.
        InstallPromptManager.getInstance().showPrompt("com.b", info("B", "tt"));
        assertEquals("点击安装AApp，开启赚钱加速", view(R.id.union_uninstall_title).getText().toString());
        assertEquals(views + 1, decor.getChildCount());

        // Closing should remove the prompt, report the dismissal and store a last_dismiss_time
        // within the last second.
        decor.findViewById(R.id.uninstall_close_btn).performClick();
        assertNull(view(R.id.uninstall_close_btn));
        assertTrue(UnionTests.reports().contains("app_install_prompt_dismissed"));
        assertTrue(SharedPreferencesHelper.getInstance(app).getLong("last_dismiss_time", 0) > System.currentTimeMillis() - 1000);
    }

    @Test
    public void questionPromptCopiesAQuestionAndOpensTheApp() throws Exception {
        // With a single configured question, the clipboard can only hold "How?" after the click.
        UnionTests.settings().questions = Collections.singletonList("How?");
        ComponentName main = new ComponentName("com.q", "com.q.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Registers com.q.Main under a MAIN/LAUNCHER filter so that a launch intent for com.q
        // resolves and the started activity can be checked.
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);

        InstallPromptManager.getInstance().showQuestionPrompt(
                new JSONObject().put("source", "tt").put("app_name", "Q").put("package_name", "com.q"));
        assertEquals("打开Q去提问,开启赚钱加速", view(R.id.union_uninstall_title).getText().toString());
        assertEquals("粘贴提问", view(R.id.union_uninstall_button).getText().toString());

        view(R.id.union_uninstall_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("How?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.q", started.getComponent().getPackageName());
        assertNull(view(R.id.union_uninstall_title));
    }

    @Test
    public void promptLeftOnAFinishedScreenGivesWayToTheNextScreensPrompt() {
        InstallPromptManager.getInstance().showPrompt("com.a", info("A", "tt"));
        assertNotNull(view(R.id.union_uninstall_title));
        // The first prompt stays on the finishing activity. A prompt on the new activity is still
        // expected to show B, not be refused as a second prompt.
        activity.finish();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstallPromptManager.getInstance().showPrompt("com.b", info("B", "tt"));
        assertEquals("点击安装BApp，开启赚钱加速", view(R.id.union_uninstall_title).getText().toString());
    }
}
