/*
 * Opens AdTestActivity under Robolectric and checks what it writes to HCDebugUtil's preferences on
 * closing. That covers the api type, the query params and a config JSON whose config_data is
 * itself a JSON string. HCDebugUtil keeps its editor, preferences and query params in static
 * fields, so setUp nulls them by reflection and each test reads the preferences fresh. The last
 * test calls HCDebugUtil directly to show how the api type and scene type answer the per-format
 * enable checks.
 */
package com.elravo.sdk.debug.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.elravo.api.GlobalConfig;
import com.elravo.api.SdkConfig;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Jobs 1 and 2: the ad test screen saves and restores the choice through HCDebugUtil, whose
 * preferences answer the HC debug checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTestActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Without nulling these static caches, a test would see preferences and params left behind
        // by an earlier test.
        for (String name : new String[]{"editor", "sharedPreferences", "queryParams"}) {
            Field field = HCDebugUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private ActivityController<AdTestActivity> open(boolean adTest) throws Exception {
        GlobalConfig globalConfig = new GlobalConfig();
        // adTest decides whether the screen stays open. With false it is already finishing after
        // setup.
        globalConfig.adTest = adTest;
        NoahTestEnv.install("{}", new SdkConfig(), globalConfig, null);
        ActivityController<AdTestActivity> controller = Robolectric.buildActivity(AdTestActivity.class).setup();
        // Drains the main-looper work posted during setup, so restored selections are in place
        // before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private <T extends android.view.View> T view(AdTestActivity activity, String name) {
        // Resolves the view id from its resource name.
        return activity.findViewById(ResourceUtil.getViewId(name));
    }

    @Test
    public void choiceIsSavedOnBackAndRestoredOnNextOpen() throws Exception {
        AdTestActivity activity = open(true).get();
        CheckBox splash = view(activity, "noah_external_splash_cbx");
        CheckBox nativeBox = view(activity, "noah_external_native_cbx");
        Spinner category = view(activity, "noah_hc_external_native_spAdCategory");
        Spinner filter = view(activity, "noah_hc_external_native_spAdFilter");
        // Checking native leaves splash unchecked and enables the native category spinner, so the
        // two boxes exclude each other here.
        splash.setChecked(true);
        nativeBox.setChecked(true);
        assertFalse(splash.isChecked());
        assertTrue(category.isEnabled());
        category.setSelection(2);
        // Runs the work queued by the category change before the filter position is set.
        shadowOf(Looper.getMainLooper()).idle();
        filter.setSelection(1);
        assertEquals("下载", ((TextView) filter.getAdapter().getView(1, null, filter)).getText().toString());
        // Nothing has been saved yet. The selections reach HCDebugUtil only when the screen is
        // left.
        assertTrue(HCDebugUtil.getHCDebugApiQueryParams(context).isEmpty());

        ((TextView) view(activity, "noah_viewBack")).performClick();
        // The back button finishes the screen and saves native as the api type, turns the native
        // check on, and stores the scene, style and action params taken from the selections.
        assertTrue(activity.isFinishing());
        assertEquals("native_api", HCDebugUtil.getHCDebugApiType(context));
        assertTrue(HCDebugUtil.isHCDebugNativeApiNativeEnable(context));
        Map<String, String> params = new HashMap<>();
        params.put("scene", "native");
        params.put("style", "100");
        params.put("action", "download");
        assertEquals(params, HCDebugUtil.getHCDebugApiQueryParams(context));
        // config_data is stored as a string, so it is parsed a second time, and ad_filter inside
        // it is a third nested JSON string.
        JSONObject config = new JSONObject(new JSONObject(HCDebugUtil.getHCDebugApiConfig(context)).getString("config_data"));
        assertEquals("原生", config.getString("ad_scene"));
        assertEquals("竖版图文", config.getString("ad_style"));
        assertEquals("100", new JSONObject(config.getString("ad_filter")).getString("style"));

        // Reopening without clearing HCDebugUtil restores the native box and both spinner
        // positions from what was saved.
        ActivityController<AdTestActivity> again = open(true);
        activity = again.get();
        nativeBox = view(activity, "noah_external_native_cbx");
        assertTrue(nativeBox.isChecked());
        assertEquals(2, ((Spinner) view(activity, "noah_hc_external_native_spAdCategory")).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view(activity, "noah_hc_external_native_spAdFilter")).getSelectedItemPosition());

        // Nothing picked: leaving by any route clears the api and scene types.
        nativeBox.setChecked(false);
        // Here the screen is left through pause, stop and destroy rather than through the back
        // button.
        again.pause().stop().destroy();
        assertEquals("", HCDebugUtil.getHCDebugApiType(context));
        assertFalse(HCDebugUtil.isHCDebugNativeApiNativeEnable(context));
    }

    @Test
    public void screenClosesWithoutTouchingSettingsWhenAdTestIsOff() throws Exception {
        // Written before opening, so the test can show that the closed screen leaves them
        // unchanged.
        HCDebugUtil.applyHCDebugApiType(context, "hc_api");
        HCDebugUtil.applyHCDebugApiConfig(context, "{\"config_data\":\"{\\\"ad_scene\\\":\\\"开屏\\\"}\"}");
        ActivityController<AdTestActivity> controller = open(false);
        // The screen is already finishing after setup, and destroying it afterwards still writes
        // nothing.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals("hc_api", HCDebugUtil.getHCDebugApiType(context));
        assertEquals("{\"config_data\":\"{\\\"ad_scene\\\":\\\"开屏\\\"}\"}", HCDebugUtil.getHCDebugApiConfig(context));
    }

    @Test
    public void debugChecksFollowApiAndSceneType() {
        // hc_api turns on the splash and interstitial checks without any scene type being set.
        HCDebugUtil.applyHCDebugApiType(context, "hc_api");
        assertTrue(HCDebugUtil.isHCDebugNativeApiSplashEnable(context));
        assertTrue(HCDebugUtil.isHCDebugNativeApiInterstitialEnable(context));
        HCDebugUtil.applyHCDebugApiType(context, "native_api");
        // With native_api, the scene type picks the format: reward video passes and splash does
        // not.
        HCDebugUtil.applyHCDebugSceneType(context, "native_scene_reward_video");
        assertTrue(HCDebugUtil.isHCDebugNativeApiRewardVideoEnable(context));
        assertFalse(HCDebugUtil.isHCDebugNativeApiSplashEnable(context));
        // Any other api type turns the check off even though a scene type is still stored.
        HCDebugUtil.applyHCDebugApiType(context, "other");
        assertFalse(HCDebugUtil.isHCDebugNativeApiRewardVideoEnable(context));

        Map<String, String> params = new HashMap<>();
        params.put("style", "71");
        HCDebugUtil.applyHCDebugApiInitiallyQueryParams(context, params);
        assertEquals(params, HCDebugUtil.getHCDebugApiQueryParams(context));
        // After passing null and calling init, no query params are left.
        HCDebugUtil.applyHCDebugApiInitiallyQueryParams(context, null);
        HCDebugUtil.init();
        assertTrue(HCDebugUtil.getHCDebugApiQueryParams(context).isEmpty());
    }
}
