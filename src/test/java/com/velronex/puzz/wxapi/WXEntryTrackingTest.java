/*
 * Runs the app's own WXEntryActivity with a failed login response and reads what its tracker
 * emitted. The first test reads the BoxTracker log tag after a full lifecycle. The second reads
 * the SLS client's record while ReportEngine is initialized against a local server from
 * SlsTestSupport. The first test also checks that Constants.mWXFrom, set before the activity
 * starts, is reset to empty once the activity is destroyed.
 */
package com.velronex.puzz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g.is.ReportEngine;
import com.g.is.SlsTestSupport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import confme.ConfmeServer;

import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tracker events of one WeChat round trip, and the source tag cleared on destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTrackingTest {
    @Test
    public void tracksPageAndStatusThenClearsSource() {
        Constants.mWXFrom = "game";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = -4;
        resp.errStr = "denied";
        // Clears earlier log lines so that exactly two BoxTracker entries are expected: the page
        // event, then the status event carrying the response fields and mWXFrom.
        ShadowLog.clear();
        Robolectric.buildActivity(WXEntryActivity.class, WXEntryActivityTest.wxIntent(resp))
                .setup().pause().stop().destroy();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BoxTracker")) {
            events.add(item.msg);
        }
        assertEquals(2, events.size());
        assertEquals("wx_login_page null", events.get(0));
        String status = events.get(1);
        assertTrue(status, status.startsWith("wx_login_status {"));
        // Each field is checked with contains, so the check does not depend on the order of fields
        // in the logged text.
        for (String field : new String[] {"errCode=-4", "mWXFrom=game", "errStr=denied", "type=1"}) {
            assertTrue(status, status.contains(field));
        }
        assertEquals("", Constants.mWXFrom);
    }

    @Test
    public void loginStatusReachesTheLogServiceWhenTheEngineIsInitialized() throws Exception {
        ConfmeServer server = SlsTestSupport.start(SlsTestSupport.KEY);
        // try/finally stops the server even when an assertion fails.
        try {
            Constants.mWXFrom = "game";
            ReportEngine.initialize(RuntimeEnvironment.getApplication(),
                    new ReportEngine.ReportBuilder().setProject("p").setLogStoreName("l"));
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = -2;
            resp.errStr = "cancel";
            Robolectric.buildActivity(WXEntryActivity.class, WXEntryActivityTest.wxIntent(resp)).setup();
            // The status record carries each field as a string, so errCode -2 reads back as "-2";
            // it also carries the app's package_name.
            Map<String, String> log = SlsTestSupport.onlyLogNamed("wx_login_status").getContent();
            assertEquals("-2", log.get("errCode"));
            assertEquals("game", log.get("mWXFrom"));
            assertEquals("cancel", log.get("errStr"));
            assertEquals("1", log.get("type"));
            assertEquals("com.velronex.puzz", log.get("package_name"));
        } finally {
            SlsTestSupport.stop(server);
        }
    }
}
