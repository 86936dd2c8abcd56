/*
 * Exercises ReportEngine against a loopback config server that is started before each test and
 * stopped after it. The tests check the fields of the logs handed to LogProducerClient, how
 * initialize rejects incomplete builders, and the quiet reporting path. They also check how
 * credentials cached in shared preferences are used or refreshed, and how producer send results
 * become error reports. Every test builds the engine through init, whose UserInfo subclass records
 * each reportError call into errors. SlsTestSupport resets static state so the engine singleton
 * and token caches do not carry over between tests.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.lannevel.adx.sdk.sls.SlsConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import confme.ConfmeServer;

/**
 * The report engine: events to the log service, the cached and refreshed credentials, send
 * failures.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is "code/subCode/msg". The list is synchronized because some tests wait on work
     * finished off the test thread.
     */
    private final List<String> errors = Collections.synchronizedList(new ArrayList<>());
    private ConfmeServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, started with the same key the client is given; start also
        // resets static state and points the URL and AES key settings at this server.
        server = SlsTestSupport.start(SlsTestSupport.KEY);
    }

    @After
    public void tearDown() throws Exception {
        SlsTestSupport.stop(server);
    }

    /**
     * Initializes the singleton with project "p", log store "l", channel "ch" and SDK version "9".
     * The user's profile id "u7" and its boolean true come back in the logs as user_id and
     * is_travel.
     */
    private ReportEngine init() {
        UserInfo user = new UserInfo("oa", "sm", new UserInfo.Profile("u7", "m", "c", "y", true, "30")) {
            @Override
            public void reportError(int code, int subCode, String msg, String extraJson) {
                errors.add(code + "/" + subCode + "/" + msg);
            }
        };
        ReportEngine.initialize(app, new ReportEngine.ReportBuilder().setProject("p").setLogStoreName("l")
                .setChannel("ch").setSdkVersion("9").setUserInfo(user));
        return ReportEngine.getInstance();
    }

    /** Credentials cid/cs/ct cached as the engine saved them, from currentTime (s) for lifetime (s). */
    private void cacheCredentials(long currentTime, long lifetime) throws Exception {
        // Written under the preference file and key the engine reads, in the same JSON shape.
        // current_time plus token_expire_time, both in seconds, is when the credentials lapse. So
        // cacheCredentials(now, 600) is still valid, while cacheCredentials(1000, 600) lapsed at
        // 1600 s after the epoch.
        JSONObject cached = new JSONObject().put("access_key_id", "cid").put("access_key_secret", "cs")
                .put("token", "ct").put("current_time", currentTime).put("token_expire_time", lifetime);
        // commit writes synchronously, so the value is in place before init reads it.
        app.getSharedPreferences("d_data", Context.MODE_PRIVATE).edit()
                .putString("report_sdk_sls_config", cached.toString()).commit();
    }

    private LogProducerConfig config() throws Exception {
        // Reads the engine's private logProducerConfig field by reflection, so the credentials set
        // on the producer can be compared.
        return (LogProducerConfig) SlsTestSupport.get(ReportEngine.getInstance(), "logProducerConfig");
    }

    @Test
    public void reportEventSendsOneLogWithParamsAndDeviceFields() throws Exception {
        // The identifier set here must come back under the ii key of the log.
        ReportEngine.setSdkIdentifier("sdk-1");
        init().reportEvent("level_up", Collections.singletonMap("level", "3"));
        Map<String, String> log = SlsTestSupport.onlyLog().getContent();
        assertEquals("level_up", log.get("event_name"));
        assertEquals("3", log.get("level"));
        assertEquals(app.getPackageName(), log.get("package_name"));
        assertEquals("sdk-1", log.get("ii"));
        assertEquals("ch", log.get("channel_name"));
        assertEquals("u7", log.get("user_id"));
        assertEquals("true", log.get("is_travel"));
        // report_sdk_ver is 1.2.3, not the "9" given to the builder, so this field does not come
        // from the builder's SDK version.
        assertEquals("1.2.3", log.get("report_sdk_ver"));
        // The id varies, so only its 32-character length is asserted.
        assertEquals(32, log.get("event_id").length());
        // These device fields depend on the Robolectric environment, so only their presence is
        // checked.
        for (String key : new String[] {"aid", "device_id", "phone_model", "total_ram", "network_type", "timestamp"}) {
            assertNotNull(key, log.get(key));
        }
    }

    @Test
    public void initializeRejectsMissingParts() {
        ReportEngine.ReportBuilder noStore = new ReportEngine.ReportBuilder().setProject("p");
        ReportEngine.ReportBuilder noProject = new ReportEngine.ReportBuilder().setLogStoreName("l");
        // Four invalid inputs: a null context, a null builder, a builder without a project, and an
        // empty log store name. noStore gets its store set here, so in the first case only the
        // context is missing.
        Object[][] cases = {{null, noStore.setLogStoreName("l")}, {app, null},
                {app, noProject}, {app, new ReportEngine.ReportBuilder().setProject("p").setLogStoreName("")}};
        for (Object[] c : cases) {
            try {
                ReportEngine.initialize((Context) c[0], (ReportEngine.ReportBuilder) c[1]);
                // Reached only if initialize returned normally; any RuntimeException counts as the
                // expected rejection.
                fail("accepted " + c[1]);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void quietPathSendsTheSameLogAndReportsNoMissingClient() throws Exception {
        ReportEngine engine = init();
        // A null parameter value is written into the log as the string "null".
        engine.reportEventQuiet("quiet", Collections.singletonMap("k", null));
        assertEquals("null", SlsTestSupport.onlyLog().getContent().get("k"));
        // With the client field cleared, reportEventQuiet must report nothing. reportEvent must
        // report code -2, subCode -2 and message "true".
        SlsTestSupport.set(engine, "logProducerClient", null);
        // Drops anything recorded during initialization, so the emptiness check covers only the
        // quiet call.
        errors.clear();
        engine.reportEventQuiet("quiet", null);
        assertTrue(errors.toString(), errors.isEmpty());
        engine.reportEvent("loud", null);
        assertEquals("[-2/-2/true]", errors.toString());
    }

    @Test
    public void cachedConfigIsLoadedIntoTheProducer() throws Exception {
        // Credentials saved now with 600 s to live are still valid and must be used as they are.
        cacheCredentials(System.currentTimeMillis() / 1000, 600);
        init().reportEvent("e", null);
        assertEquals("ct", config().getSecurityToken());
        // The token manager caches id, secret and token joined by '&' under the key slsCache.
        assertEquals("cid&cs&ct", SlsTokenManager.cache.get("slsCache"));
        assertTrue(errors.toString(), errors.isEmpty());
        // No request reached the config server, so valid cached credentials cause no fetch.
        assertTrue(server.getPaths().isEmpty());
    }

    @Test
    public void credentialsFetchedAfterTheCachedOnesExpireReachTheProducer() throws Exception {
        // A 2-second lifetime makes the cached credentials lapse during the 3.1-second sleep
        // below.
        cacheCredentials(System.currentTimeMillis() / 1000, 2);
        init();
        LogProducerConfig config = config();
        assertEquals("ct", config.getSecurityToken());
        // Waits past the 2 s lifetime with margin, so the next report finds the credentials
        // expired.
        Thread.sleep(3100);
        ReportEngine.getInstance().reportEvent("late", null);
        // await only polls, for about 5 s at most; the assertion after it is what fails if the
        // fetched id never reached this same config object.
        SlsTestSupport.await(() -> "id1".equals(config.getAccessKeyId()));
        assertEquals("id1", config.getAccessKeyId());
        // The server issues a new token, so it is read back from the config rather than written
        // out.
        assertEquals("id1&secret1&" + config.getSecurityToken(), SlsTokenManager.cache.get("slsCache"));
    }

    @Test
    public void expiredConfigIsRefreshedFromTheConfigServer() throws Exception {
        // current_time 1000 lies far in the past, so the credentials are expired from the start.
        cacheCredentials(1000, 600);
        ReportEngine engine = init();
        // True while the credentials are expired; it turns false once fresh ones are stored, which
        // the await at the end waits for.
        assertTrue(engine.refreshSLSToken());
        engine.reportEvent("e", null);
        SlsTestSupport.await(() -> SlsTokenManager.cache.containsKey("slsCache"));
        assertEquals("id1", config().getAccessKeyId());
        assertEquals("secret1", config().getAccessKeySecret());
        assertTrue(server.getPaths().contains("/confme/sls/config"));
        // The await below waits for the refreshed credentials; the assertFalse after it fails the
        // test if they never arrive.
        SlsTestSupport.await(() -> !engine.refreshSLSToken());
        assertFalse(engine.refreshSLSToken());
    }

    @Test
    public void refusedSendsGoToTheFailureHandling() throws Exception {
        ReportEngine engine = init();
        // The producer client's private callback is taken by reflection, so send results can be
        // fed in directly.
        LogProducerCallback callback = (LogProducerCallback) SlsTestSupport.get(
                SlsTestSupport.get(engine, "logProducerClient"), "callback");
        // Results 6, 11 and 7 each produce a report with subCode 1, and result 0 produces none.
        // errorCount ends at 2, so not every failure result counts toward it.
        callback.onCall(6, "r6", "unauthorized", 1, 1);
        callback.onCall(11, "r11", "bad params", 1, 1);
        callback.onCall(7, "r7", "server", 1, 1);
        callback.onCall(0, "r0", "", 1, 1);
        assertEquals(2, SlsTestSupport.get(SlsConfigManager.class, "errorCount"));
        assertEquals("[6/1/unauthorized, 11/1/bad params, 7/1/server]", errors.toString());
    }
}
