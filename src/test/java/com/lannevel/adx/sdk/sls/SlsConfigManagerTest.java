/*
 * Runs SlsConfigManager's fetch of log-service credentials against a loopback ConfmeServer. A good
 * answer is decrypted, handed to the callback and cached in shared preferences. Answers under a
 * wrong key are retried six times and then given up. An expired token is fetched once even when
 * asked for repeatedly, and repeated send errors lead to one error report and one refresh. Each
 * test starts its own server, and tearDown waits for requests in flight before resetting static
 * state.
 */
package com.lannevel.adx.sdk.sls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.g.is.SlsTestSupport;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.HttpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import confme.ConfmeServer;

/**
 * The ADX SDK's SLS credentials from the config server: fetch, retries, refresh and error report.
 */
@RunWith(RobolectricTestRunner.class)
public class SlsConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback results arrive from the fetch while the test polls, so the list is synchronized.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<>());
    private ConfmeServer server;

    @After
    public void tearDown() throws Exception {
        SlsTestSupport.stop(server);
    }

    /**
     * Number of requests the server logged on this path.
     */
    private int count(String path) {
        return Collections.frequency(server.getPaths(), path);
    }

    @Test
    public void fetchDecryptsCallsBackAndCaches() throws Exception {
        server = SlsTestSupport.start(SlsTestSupport.KEY);
        SlsConfigManager.fetchSlsConfig(app, (id, secret, token) -> answers.add(id + "&" + secret + "&" + token));
        SlsTestSupport.await(() -> !answers.isEmpty());
        // The callback here joins id, secret and token with '&'. The token comes from the server
        // and is checked only for its 32-character length.
        String[] parts = answers.get(0).split("&");
        assertEquals("id1", parts[0]);
        assertEquals("secret1", parts[1]);
        assertEquals(32, parts[2].length());
        assertTrue(SlsConfigManager.systemTimeOk);
        // The cache write may land after the callback, so the test waits for the preference key
        // itself.
        SlsTestSupport.await(() -> app.getSharedPreferences("d_data", Context.MODE_PRIVATE).contains("report_sdk_sls_config"));
        JSONObject cached = new JSONObject(app.getSharedPreferences("d_data", Context.MODE_PRIVATE)
                .getString("report_sdk_sls_config", ""));
        assertEquals(parts[2], cached.getString("token"));
        // token_expire_time holds the lifetime the server granted, not an absolute time.
        assertEquals(ConfmeServer.TOKEN_LIFETIME, cached.getLong("token_expire_time"));
    }

    @Test
    public void badAnswersAreRetriedSixTimesThenALaterFetchStartsAfresh() throws Exception {
        // The server's key differs from SlsTestSupport.KEY used by the client, so every answer is
        // bad and is retried.
        server = SlsTestSupport.start("fedcba9876543210");
        SlsConfigManager.fetchSlsConfig(app, (id, secret, token) -> answers.add(id));
        SlsTestSupport.await(() -> count("/confme/sls/config") >= 6);
        // Extra time for any seventh attempt to show up before counting.
        Thread.sleep(300);
        assertEquals(6, count("/confme/sls/config"));
        assertTrue(answers.isEmpty());
        // The server answers well again: the next fetch gets the credentials.
        server.stop();
        // A new server with the matching key and a new URL. The next fetch must reach it despite
        // the six failed attempts before.
        server = new ConfmeServer(SlsTestSupport.KEY, "id1", "secret1");
        System.setProperty(HttpHelper.URL_SETTING, server.start(0));
        SlsConfigManager.fetchSlsConfig(app, (id, secret, token) -> answers.add(id));
        SlsTestSupport.await(() -> !answers.isEmpty());
        assertEquals(Collections.singletonList("id1"), answers);
    }

    @Test
    public void expiredTokenRefreshesOnceWhileInFlight() throws Exception {
        server = SlsTestSupport.start(SlsTestSupport.KEY);
        AdTool.getAdTool().init(app);
        // Two calls back to back while the first fetch runs, then a third once serverTime is set,
        // must together make exactly one request.
        SlsConfigManager.refreshTokenIfExpired();
        SlsConfigManager.refreshTokenIfExpired();
        SlsTestSupport.await(() -> SlsConfigManager.serverTime > 0);
        SlsConfigManager.refreshTokenIfExpired();
        Thread.sleep(200);
        assertEquals(1, count("/confme/sls/config"));
        // serverTime plus tokenExpireTime, in seconds, lies in the future, so the fetched token
        // counts as valid and the third call sent nothing.
        assertTrue(SlsConfigManager.serverTime + SlsConfigManager.tokenExpireTime > System.currentTimeMillis() / 1000);
    }

    @Test
    public void tenthFailureSendsOneErrorReportAndRefreshesOnce() throws Exception {
        server = SlsTestSupport.start(SlsTestSupport.KEY);
        AdTool.getAdTool().init(app);
        // Twelve unauthorized results. None of the first nine sends a report, and the tenth sends
        // one. The eleventh and twelfth add neither a report nor a second refresh.
        for (int i = 1; i <= 12; i++) {
            SlsConfigManager.reportError(LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED, "req" + i, "denied");
            if (i == 9) {
                // Gives a premature report time to arrive before asserting that none did.
                Thread.sleep(200);
                assertTrue(server.getErrorReports().isEmpty());
            }
        }
        SlsTestSupport.await(() -> !server.getErrorReports().isEmpty() && count("/confme/sls/config") > 0);
        Thread.sleep(200);
        assertEquals(1, server.getErrorReports().size());
        JSONObject report = server.getErrorReports().get(0);
        // The single report carries the tenth request id, the result code's name and sls_type
        // "own".
        assertEquals("req10", report.getString("reqId"));
        assertEquals("LOG_PRODUCER_SEND_UNAUTHORIZED", report.getString("resultCode"));
        assertEquals("own", report.getString("sls_type"));
        assertEquals(1, count("/confme/sls/config"));
    }
}
