/*
 * Drives AdnCreator.loadAdns over two AdnInfo entries (ids 2 and 3) and checks the event codes
 * recorded on the AdEngineContext. It covers the serial path, the concurrent path through an
 * ISdkClassLoader, an app that refuses the dependency, and a loader that throws. Each run blocks
 * on a latch until the callback has fired once per adn, and every reported AdnDetail must be null.
 * The last test covers preInitSdk, which waits for the app's dependency result before setting
 * PangolinHelper.initAppId on the main looper.
 */
package com.elravo.sdk.business.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravo.adn.pangolin.PangolinHelper;
import com.elravo.api.GlobalConfig;
import com.elravo.api.ISdkCreateAdnNotify;
import com.elravo.api.PreIniitSdkInfo;
import com.elravo.api.RequestInfo;
import com.elravo.api.SdkConfig;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 2: creating a request's adns, serially or concurrently, and the SDK pre-init. Adapter class
 * names are blank in this build, so every adn is reported as not created.
 */
@RunWith(RobolectricTestRunner.class)
public class AdnCreatorTest {

    /**
     * Synchronized because on the concurrent path the callbacks may arrive from other threads.
     * JUnit makes a new test instance for each test, so the list starts empty every time.
     */
    private final List<AdnDetail> created = Collections.synchronizedList(new ArrayList<AdnDetail>());

    private AdEngineContext load(GlobalConfig globalConfig, ISdkClassLoader loader) throws Exception {
        // Installs an empty server config along with the given global config and class loader
        // before the context exists, so AdnCreator reads them.
        NoahTestEnv.install("{}", new SdkConfig(), globalConfig, loader);
        AdEngineContext context = new AdEngineContext("slot", "session", new RequestInfo(), 0);
        List<AdnInfo> adns = Arrays.asList(new AdnInfo(new JSONObject("{\"adn_id\":2,\"adn_key\":\"k2\",\"placement_id\":\"p2\"}")),
                new AdnInfo(new JSONObject("{\"adn_id\":3,\"adn_key\":\"k3\",\"placement_id\":\"p3\"}")));
        // Counted down once per adn. Waiting on it keeps the event checks from running before
        // asynchronous creation has finished.
        final CountDownLatch done = new CountDownLatch(2);
        AdnCreator.loadAdns(context, adns, new AdnCreator.AdnCallback() {
            @Override
            public void onCreated(AdnDetail adnInstance) {
                created.add(adnInstance);
                done.countDown();
            }
        });
        // Fails the test if the two callbacks have not both arrived within five seconds, instead
        // of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(null, null), created);
        return context;
    }

    @Test
    public void serialLoadReportsEveryAdn() throws Exception {
        GlobalConfig globalConfig = new GlobalConfig();
        globalConfig.loadAdConcurrently = false;
        // On the serial path, 64 is recorded once, then one 68 per adn in list order, tagged with
        // its adn_key and placement_id as "k2,p2".
        assertEquals(Arrays.asList("64", "68:k2,p2", "68:k3,p3"), load(globalConfig, null).getEvents());
    }

    @Test
    public void concurrentLoadGoesThroughThePluginLoader() throws Exception {
        final List<Boolean> asyncLoads = Collections.synchronizedList(new ArrayList<Boolean>());
        // loadClass answers null, so no adapter class is found. loadDependBySdk records whether
        // each call was asynchronous and answers any attached notify with
        // loadDependComplete(false, true).
        List<String> events = load(new GlobalConfig(), new ISdkClassLoader() {
            @Override
            public Class loadClass(String className) {
                return null;
            }

            @Override
            public boolean loadDependBySdk(SdkLoadPluginInput input) {
                asyncLoads.add(input.async);
                if (input.adnDependNotify != null) {
                    input.adnDependNotify.loadDependComplete(false, true);
                }
                return true;
            }
        }).getEvents();
        // The concurrent path records 65 right after 64. The per-adn 68 events can come in either
        // order, so only their presence is checked.
        assertEquals(Arrays.asList("64", "65"), events.subList(0, 2));
        assertTrue(events.containsAll(Arrays.asList("68:k2,p2", "68:k3,p3")));
        // The first two loader calls are synchronous and the next two asynchronous. Any calls
        // after the fourth are not checked.
        assertEquals(Arrays.asList(false, false, true, true), asyncLoads.subList(0, 4));
    }

    @Test
    public void appThatCannotLoadTheDependencyDropsTheAdn() throws Exception {
        GlobalConfig globalConfig = new GlobalConfig();
        globalConfig.loadAdConcurrently = false;
        // The app answers loadDependComplete(true, false) for each adn, and each adn then records
        // 66 in place of 68.
        globalConfig.sdkCreateAdnNotify = new ISdkCreateAdnNotify() {
            @Override
            public void notifyCreateAdn(int adnId, String adnName, ILoadAdnDependResult result) {
                result.loadDependComplete(true, false);
            }
        };
        assertEquals(Arrays.asList("64", "66", "66"), load(globalConfig, null).getEvents());
    }

    @Test
    public void aPluginLoaderThatFailsStillReportsEveryAdn() throws Exception {
        GlobalConfig globalConfig = new GlobalConfig();
        globalConfig.loadAdConcurrently = false;
        // The loader throws only on asynchronous calls, yet load still requires two null
        // callbacks, so the exception must not stop either adn from being reported.
        load(globalConfig, new ISdkClassLoader() {
            @Override
            public Class loadClass(String className) {
                return null;
            }

            @Override
            public boolean loadDependBySdk(SdkLoadPluginInput input) {
                if (input.async) {
                    throw new IllegalStateException("plug-in not installed");
                }
                return true;
            }
        });
    }

    @Test
    public void preInitStartsPangolinOnceTheAppLoadedIt() {
        PreIniitSdkInfo info = new PreIniitSdkInfo();
        info.sdkId = 2;
        info.appId = "app";
        info.context = RuntimeEnvironment.getApplication();
        final List<ISdkCreateAdnNotify.ILoadAdnDependResult> pending = new ArrayList<>();
        // The results are held instead of answered, so the test decides when the dependency counts
        // as loaded.
        AdnCreator.preInitSdk(info, new ISdkCreateAdnNotify() {
            @Override
            public void notifyCreateAdn(int adnId, String adnName, ILoadAdnDependResult result) {
                pending.add(result);
            }
        });
        // Running the queued main-looper work shows that nothing is initialized while the result
        // is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PangolinHelper.initAppId);
        // Answering the first held result and draining the looper again lets the init run with the
        // app id "app".
        pending.get(0).loadDependComplete(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app", PangolinHelper.initAppId);
        // initAppId is a static field, so it is cleared to keep later tests from seeing this
        // value.
        PangolinHelper.initAppId = null;
    }
}
