/*
 * Checks that the Hc config builder's values come back through HcSdkConfig's static getters, and
 * that native test mode follows the installed SDK debug delegator. It also checks that
 * HcCallbackDispatcher runs a callback at once or posts it to the main looper, depending on the
 * server switch "hc_callback_in_main_thread". The debug delegator is process-wide state, so each
 * test ends by putting back the delegator captured when the test instance was built.
 */
package com.elravo.adn.huichuan.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravo.api.SdkDebugEnvoy;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.sdk.NoahTestEnv;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HcApiTest {

    /**
     * Captured when the test instance is built, before any test swaps it, so tearDown can restore
     * it.
     */
    private final ISdkDebugDelegator debugDefault = SdkDebugEnvoy.getInstance();

    @After
    public void tearDown() {
        // Without this, the anonymous delegator from nativeTestModeFollowsTheDebugSwitch would
        // stay installed for later tests in the same process.
        SdkDebugEnvoy.setDelegator(debugDefault);
    }

    @Test
    public void builderValuesReachTheGlobalConfig() {
        // Kept in a variable so the identity check at the end proves that this exact provider
        // object is stored.
        HcSdkConfig.OaidProvider oaidProvider = () -> "oaid";
        new HcSdkConfig.HcSdkConfigBuilder().withAppContext(RuntimeEnvironment.getApplication()).withAppName("Puzz")
                .withChannelId("c1").withChannelName("store").withAppSecret("sec").withUserKey("u1").withOaid("o1")
                .withSecureEnabled(true).withTimeoutSeconds(8).withPermissions(new String[]{"p"}).withSdkVersionCode(12)
                .withFlagEnabled(true).withOaidProvider(oaidProvider).init();

        assertEquals("Puzz", HcSdkConfig.getAppName());
        assertEquals("c1", HcSdkConfig.getChannelId());
        assertEquals("store", HcSdkConfig.getChannelName());
        // The platform is never passed to the builder, yet it is expected to read "android".
        assertEquals("android", HcSdkConfig.getPlatform());
        assertEquals("sec", HcSdkConfig.getAppSecret());
        assertEquals("u1", HcSdkConfig.getUserKey());
        assertEquals("o1", HcSdkConfig.getOAID());
        // One assertion covers three switches; only the secure switch is set by name, so native
        // and deferred are expected on after this builder chain.
        assertTrue(HcSdkConfig.isSecureEnabled() && HcSdkConfig.isNativeEnabled() && HcSdkConfig.isDeferredEnabled());
        assertEquals(8, HcSdkConfig.getTimeoutSeconds());
        assertArrayEquals(new String[]{"p"}, HcSdkConfig.getPermissions());
        assertEquals(12, HcSdkConfig.getSdkVersionCode());
        assertSame(oaidProvider, HcSdkConfig.getOaidProvider());
    }

    @Test
    public void nativeTestModeFollowsTheDebugSwitch() {
        // With the default delegator, native test mode counts as disabled.
        assertTrue(HcSdkConfig.isNativeTestModeDisabled());
        // This delegator reports HC native test mode as enabled, which must flip the check below.
        SdkDebugEnvoy.setDelegator(new ISdkDebugDelegator() {
            public boolean isWinAdnSetPrice(int adnId) {
                return false;
            }

            public boolean isEnableHCNativeTestMode() {
                return true;
            }
        });
        assertFalse(HcSdkConfig.isNativeTestModeDisabled());
    }

    @Test
    public void callbacksRunInlineOrOnTheMainThreadBySwitch() throws Exception {
        List<String> ran = new ArrayList<>();
        // With an empty server config the switch is absent, so the first callback runs before
        // runOnCallbackThread returns.
        NoahTestEnv.install("{}");
        HcCallbackDispatcher.runOnCallbackThread(() -> ran.add("inline"));
        // With the switch set to 1, the next callback is posted rather than run.
        NoahTestEnv.install("{\"hc_callback_in_main_thread\":1}");
        HcCallbackDispatcher.runOnCallbackThread(() -> ran.add("posted"));
        // Only the inline entry exists until the main looper is drained.
        assertEquals(List.of("inline"), ran);
        // Draining runs the posted callback, which lands after the inline one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("inline", "posted"), ran);
    }
}
