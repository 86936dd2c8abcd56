/*
 * Robolectric tests that start a DefaultTemplate holding a single component, either the app card
 * (21) or the install overlay (20), with a filled AppInfo. They click views looked up by resource
 * name and feed the template back-key, dialog, size, resume and show calls. The asserts cover the
 * shown texts, the web link fields written into AppInfo, the dialog callback, and the exact list
 * of events the host heard.
 */
package com.elravo.sdk.render;

import static com.elravo.sdk.render.RenderTestKit.bean;
import static com.elravo.sdk.render.RenderTestKit.idle;
import static com.elravo.sdk.render.RenderTestKit.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.api.DownloadApkInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.render.data.AppInfo;
import com.elravo.sdk.render.template.DefaultTemplate;
import com.elravo.sdk.ui.dialog.DialogFactory;
import com.elravo.sdk.ui.dialog.RenderDialog;
import com.elravo.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 4: the app card (21) and the install overlay (20) show the app and report their clicks; the
 * template hands them the host's events and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderComponentsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout container = new FrameLayout(app);
    private final RenderTestKit.Host host = new RenderTestKit.Host();
    /**
     * The same AppInfo is handed to the template, and link clicks write webUrl and webTitle into
     * it, which the tests read back.
     */
    private final AppInfo appInfo = new AppInfo();

    /**
     * Fills AppInfo before startWithData so the component renders these values, then idles 10 ms
     * so the posted rendering runs before any lookup.
     */
    private DefaultTemplate start(int componentId) throws Exception {
        AdEngineContext ctx = slot(true, "{}");
        appInfo.appName = "Puzz";
        appInfo.title = "A puzzle game";
        appInfo.packageName = "com.example.game";
        appInfo.downloadUrl = "https://example.com/game.apk";
        appInfo.apkInfo = new DownloadApkInfo();
        appInfo.apkInfo.versionName = "1.2";
        appInfo.apkInfo.permissionUrl = "https://example.com/permissions";
        appInfo.apkInfo.privacyAgreementUrl = "https://example.com/privacy";
        DefaultTemplate template = new DefaultTemplate(app, ctx, bean("{\"components\":[{\"component_id\":" + componentId + "}]}"));
        template.startWithData(container, ctx, appInfo, host);
        idle(10);
        return template;
    }

    /**
     * Assumes the id exists and is a TextView; a missing view throws a NullPointerException here.
     */
    private String text(String id) {
        return ((TextView) container.findViewById(ResourceUtil.getViewId(id))).getText().toString();
    }

    private void click(String id) {
        container.findViewById(ResourceUtil.getViewId(id)).performClick();
    }

    @Test
    public void appCardShowsTheAppAndReportsLinksDialogAndBackKey() throws Exception {
        DefaultTemplate template = start(21);
        assertEquals("Puzz", text("noah_reward_app_name"));
        assertEquals("A puzzle game", text("noah_reward_title"));
        // The version name is shown behind a fixed label and two spaces.
        assertEquals("版本  1.2", text("noah_adn_dialog_download_version_name"));
        assertEquals(View.GONE, container.findViewById(ResourceUtil.getViewId("noah_adn_dialog_function_desc")).getVisibility());

        click("noah_adn_dialog_download_permission");
        assertEquals("https://example.com/permissions", appInfo.webUrl);
        assertEquals("权限列表", appInfo.webTitle);

        final List<String> dialog = new ArrayList<>();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Of the callbacks, only onCancel and onContinueVideo record anything, so the dialog list
        // shows just which of those two ran.
        RenderDialog closeDialog = template.createDialog(activity, new DialogFactory.DialogCallback() {
            public void onCancel() {
                dialog.add("cancel");
            }

            public void onCloseDialog() {
            }

            public void onContinueVideo(boolean needCloseVideo) {
                dialog.add("continue " + needCloseVideo);
            }

            public String getTitle() {
                return "Leave?";
            }

            public String getConfirmText() {
                return "Stay";
            }

            public int getConfirmBgDrawableId() {
                return 0;
            }
        });
        closeDialog.show();
        // Confirm must call onContinueVideo with false and must not call onCancel.
        closeDialog.findViewById(ResourceUtil.getViewId("noah_render_dialog_confirm")).performClick();
        assertEquals(Arrays.asList("continue false"), dialog);
        // Key code 4 is the back key; the template consumes it and is then blocking.
        assertTrue(template.consumeEvent(4));
        assertTrue(template.isBlocking());
        // The host's list must match exactly, so any missing, extra or reordered click report
        // fails the test.
        assertEquals(Arrays.asList("click 21 0", "click 21 192", "click 21 4"), host.heard);
    }

    @Test
    public void installOverlayFollowsTheDownloadAndPaysOnceTheClickedAppIsInstalled() throws Exception {
        DefaultTemplate template = start(20);
        assertEquals("点击卡片体验应用", text("noah_reward_20_click_tips_countdown"));
        assertEquals("下载安装并体验应用，即可获得奖励", text("noah_reward_20_click_tips_weak_mode_tip"));
        // With a first argument of 2 the label reads continue-download and ignores the 40; with 1
        // it shows the second argument as a percent, here 60%.
        template.onSizeChanged(2, 40);
        assertEquals("继续下载", text("noah_reward_20_cta_tip_tv"));
        template.onSizeChanged(1, 60);
        assertEquals("60%", text("noah_reward_20_cta_tip_tv"));

        click("noah_adn_dialog_download_privacy");
        assertEquals("https://example.com/privacy", appInfo.webUrl);
        assertEquals("隐私协议", appInfo.webTitle);
        click("noah_reward_20_cta_tip_tv");

        // This resume comes before any click, so it pays nothing even though the app is installed
        // later.
        template.onResume();
        template.onClick();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        // Registering a package with AppInfo's package name in the shadow PackageManager makes the
        // app count as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Two resumes after the click and the install still add a single "reward 20", so the
        // reward is paid once.
        template.onResume();
        template.onResume();
        assertEquals("立即体验应用", text("noah_reward_20_cta_tip_tv"));
        assertEquals(Arrays.asList("click 20 0", "click 20 191", "reward 20"), host.heard);
    }

    @Test
    public void overlayOfAnAppNeitherDownloadedNorInstalledGoesAwayOnReward() throws Exception {
        // Called for an app that is neither downloading nor installed; after the posted work runs,
        // the overlay has removed itself from the container.
        start(20).onShow();
        idle(10);
        assertEquals(0, container.getChildCount());
    }
}
