/*
 * Exercises PtgAdvertHelper in three areas. It configures PtgAdSdk once per process and answers
 * checkInit with an error before init and with success after. It builds a privacy controller that
 * denies the SDK its own data collection and hands in the app's values instead. It maps a native
 * express ad's style, shape and video flag to a create type. Each test first resets the helper's
 * private static initState to 1 by reflection and installs a fresh environment whose global common
 * params carry an oaid, so results do not depend on test order.
 */
package com.elravo.adn.ptg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.elravo.api.GlobalConfig;
import com.elravo.api.SdkConfig;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.util.AdnInitCallback;
import com.ptg.adsdk.lib.PtgAdSdk;
import com.ptg.adsdk.lib.PtgSDKConfig;
import com.ptg.adsdk.lib.interf.NativeAdvertData;
import com.ptg.adsdk.lib.interf.PtgCustomController;
import com.ptg.adsdk.lib.interf.PtgNativeExpressAd;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PtgAdvertHelperTest {

    /**
     * Callback outcomes are appended in order, so a single assertion checks the sequence across
     * both checkInit calls.
     */
    private final List<String> answers = new ArrayList<>();
    private final AdnInitCallback recorder = new AdnInitCallback() {
        public void success() {
            answers.add("success");
        }

        public void error(int code, String msg) {
            answers.add("error " + code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // initState is a static AtomicInteger; setting it back to 1 undoes what a previous test's
        // init left in the process.
        Field state = PtgAdvertHelper.class.getDeclaredField("initState");
        state.setAccessible(true);
        ((AtomicInteger) state.get(null)).set(1);
        GlobalConfig globalConfig = new GlobalConfig();
        // This oaid is what the privacy controller must return as the media device oaid.
        globalConfig.appCommonParams = Collections.singletonMap("oaid", "oaid-7");
        NoahTestEnv.install("{}", new SdkConfig(), globalConfig, null);
    }

    @Test
    public void initRunsOncePerProcessAndOpensTheGate() throws Exception {
        // Before any init, checkInit answers error -1 with the message "init error".
        PtgAdvertHelper.checkInit(recorder);
        // Building an adn is what runs the SDK init here, taking media id "media-1" and app name
        // "Puzz" from the placement's app_key and app_name.
        new PtgRewardedVideoAdn(PtgTestSupport.placement("p1"), new AdEngineContext("slot", "s1", null, 0));
        PtgSDKConfig first = PtgAdSdk.getConfig();
        // Init has now run, so this checkInit answers success.
        PtgAdvertHelper.checkInit(recorder);
        // A second init with another placement must not replace the config: the same config object
        // is still expected afterwards.
        PtgAdvertHelper.init(RuntimeEnvironment.getApplication(), PtgTestSupport.placement("p2"), false);

        assertEquals("media-1", first.getMediaId());
        assertEquals("Puzz", first.getAppName());
        assertSame(first, PtgAdSdk.getConfig());
        assertEquals("1", PtgAdvertHelper.getSdkVer());
        assertEquals(List.of("error -1 init error", "success"), answers);
    }

    @Test
    public void privacyControllerHandsInTheAppsValuesOnly() throws Exception {
        PtgAdvertHelper.init(RuntimeEnvironment.getApplication(), PtgTestSupport.placement("p1"), true);
        // The controller is read from the config that init installed.
        PtgCustomController controller = PtgAdSdk.getConfig().getPtgCustomController();

        // All six allow flags are false, so the SDK is not allowed to collect any of this data
        // itself.
        assertFalse(controller.isAllowSDKObtainPhoneInfo() || controller.isAllowSDKObtainAndroidId() || controller.isAllowSDKObtainOaId()
                || controller.isAllowSDKObtainMacAddress() || controller.isAllowSDKObtainLocation() || controller.isAllowSDKInstallList());
        // The Android ID is written after init, yet the controller still returns it, so the value
        // is read when it is asked for.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "aid-3");
        assertEquals("aid-3", controller.getMediaAndroidId());
        // The value comes from the global common params installed in setUp.
        assertEquals("oaid-7", controller.getMediaDeviceOaId());
        // No location is supplied, and the latitude reads 0.
        assertEquals(0d, controller.getMediaLocation().getLatitude(), 0d);
        assertTrue(controller.getMediaInstalledPackages().isEmpty());
    }

    /**
     * The data proxy answers getStyle with style, getWidth with width and every other method with
     * height; the ad proxy answers isVideo with video and every other method with the data proxy,
     * so only these four values reach getSdkCreateType.
     */
    private static PtgNativeExpressAd ad(String style, int width, int height, boolean video) {
        Object data = Proxy.newProxyInstance(PtgAdvertHelperTest.class.getClassLoader(), new Class<?>[]{NativeAdvertData.class},
                (p, m, a) -> m.getName().equals("getStyle") ? style : m.getName().equals("getWidth") ? width : height);
        return (PtgNativeExpressAd) Proxy.newProxyInstance(PtgAdvertHelperTest.class.getClassLoader(), new Class<?>[]{PtgNativeExpressAd.class},
                (p, m, a) -> m.getName().equals("isVideo") ? video : data);
    }

    @Test
    public void createTypeFollowsStyleShapeAndVideo() {
        // Style 301, portrait 720x1280, video, both flags false gives 5; the same style at 720x720
        // without video gives 1 further down.
        assertEquals(5, PtgAdvertHelper.getSdkCreateType(ad("301", 720, 1280, true), false, false));
        // Setting the first flag makes portrait video style 302 give 9.
        assertEquals(9, PtgAdvertHelper.getSdkCreateType(ad("302", 720, 1280, true), true, false));
        assertEquals(4, PtgAdvertHelper.getSdkCreateType(ad("303", 1280, 720, true), false, false));
        assertEquals(1, PtgAdvertHelper.getSdkCreateType(ad("301", 720, 720, false), false, false));
        assertEquals(9, PtgAdvertHelper.getSdkCreateType(ad("304", 720, 1280, true), false, false));
        assertEquals(1, PtgAdvertHelper.getSdkCreateType(ad("305", 1280, 720, false), false, false));
        // Style 306 at 1280x720 without video gives 3, while the same style at 720x1280 with the
        // third argument true gives 9.
        assertEquals(3, PtgAdvertHelper.getSdkCreateType(ad("306", 1280, 720, false), false, false));
        assertEquals(9, PtgAdvertHelper.getSdkCreateType(ad("306", 720, 1280, false), false, true));
        // Style 101 is not mapped, so the answer is -1.
        assertEquals(-1, PtgAdvertHelper.getSdkCreateType(ad("101", 720, 1280, false), false, false));
    }
}
