/*
 * Runs three scenarios against every WXEntryActivity declared in the app manifest, one
 * parameterized run per package. Each run starts the entry activity with an Intent shaped like a
 * WeChat response. It then checks three channels: a local wx_login broadcast caught by the
 * receiver, the latest toast, and the scripts recorded by Cocos2dxJavascriptJavaBridge, which
 * setUp clears. The JS list names the packages whose failure path is expected to reach the script
 * layer.
 */
package com.velronex.puzz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each of the 63 WeChat entry screens, started with the Intent WeChat sends back.
 */
@org.junit.runner.RunWith(ParameterizedRobolectricTestRunner.class)
public class WXEntryActivityTest {
    /** The copies that also report a failure to the game's script layer. */
    private static final List<String> JS = Arrays.asList("com.velronex.puzz", "com.telrelia.neet",
            "com.caldavex.neet", "com.fenrilor.neet", "com.cyrazo.dues", "com.briratro.dress",
            "com.norvatix.play", "com.alrirex.bsetp", "com.jalvivo.draw", "com.norririo.fun",
            "com.velmero.hymz");

    /**
     * Reads the manifest by a relative path, resolved against the working directory. The regex
     * captures the package prefix before .wxapi.WXEntryActivity, and the assertion that exactly 63
     * are found fails the suite whenever an entry is added or removed without updating that count.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() throws Exception {
        List<Object[]> out = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("android:name=\"([\\w.]+)\\.wxapi\\.WXEntryActivity\"")
                .matcher(new String(java.nio.file.Files.readAllBytes(
                        java.nio.file.Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
        while (m.find()) {
            out.add(new Object[] {m.group(1)});
        }
        assertEquals(63, out.size());
        return out;
    }

    private final String pkg;
    private final List<Intent> logins = new ArrayList<>();
    /**
     * Collects every wx_login broadcast in a run; it is registered in setUp and removed in
     * tearDown.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logins.add(intent);
        }
    };

    public WXEntryActivityTest(String pkg) {
        this.pkg = pkg;
    }

    @Before
    public void setUp() {
        Cocos2dxJavascriptJavaBridge.clear();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("wx_login"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    /** The Intent as WeChat builds it for a response. */
    static Intent wxIntent(BaseResp resp) {
        // The response writes its fields into this bundle, which becomes the Intent's extras for
        // the entry activity to read back.
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent i = new Intent();
        i.putExtras(b);
        int sdkVersion = 0x26080000;
        String appPackage = "com.tencent.mm";
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_sdkVersion", sdkVersion);
        i.putExtra("_mmessage_appPackage", appPackage);
        // The checksum is computed from the same sdkVersion and appPackage put in the extras
        // above, so those values must change together.
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdkVersion, appPackage));
        return i;
    }

    private Activity start(BaseResp resp) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(pkg + ".wxapi.WXEntryActivity");
        Activity activity = Robolectric.buildActivity(type, wxIntent(resp)).setup().get();
        // LocalBroadcastManager delivers through a main-looper handler, so without idling the
        // receiver would still be empty when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginBroadcastsTheCode() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is success: the code should arrive as the broadcast's "code" extra, and the
        // screen should finish.
        resp.errCode = 0;
        resp.code = "CODE123";
        Activity activity = start(resp);
        assertEquals(1, logins.size());
        assertEquals("CODE123", logins.get(0).getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareShowsToast() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Activity activity = start(resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureFinishesAndReachesScriptInJsCopies() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A non-zero errCode: every copy should finish without a login broadcast, and only the JS
        // copies should pass errCode to onWxLoginFailResult.
        resp.errCode = -2;
        Activity activity = start(resp);
        assertTrue(activity.isFinishing());
        assertTrue(logins.isEmpty());
        if (JS.contains(pkg)) {
            assertEquals(Arrays.asList("window.callAndroid.onWxLoginFailResult({\"errCode\":-2})"),
                    Cocos2dxJavascriptJavaBridge.getScripts());
        } else {
            assertTrue(Cocos2dxJavascriptJavaBridge.getScripts().isEmpty());
        }
    }
}
