/*
 * Robolectric tests of the rule engine's stored data: bid history per placement, send and receive
 * counts over a time window, the dictionary resource, and the throttled file writer. Writes posted
 * to ThreadManager threads are waited for with flush() before files or counts are read.
 */
package com.elravo.sdk.ruleengine.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elravo.baseutil.FileUtil;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.NoahTestEnv;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.extendres.ExtendResManager;
import com.elravo.sdk.business.extendres.ExtendResPathUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 4: the rule engine's stored data.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleEngineDataTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000;

    /**
     * Posts a marker to the given ThreadManager thread type and waits for it to run, relying on it
     * running after earlier work posted there; the test fails if it takes more than 5 s.
     */
    private static void flush(int threadType) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        ThreadManager.post(threadType, new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    /**
     * Backdates the record's timestamp by age milliseconds from now.
     */
    private static RuleEngineSdkData bid(String pid, long age) {
        RuleEngineSdkData data = new RuleEngineSdkData();
        data.slotId = "slot";
        data.pid = pid;
        data.timestamp = System.currentTimeMillis() - age;
        return data;
    }

    @Test
    public void bidHistoryKeepsTheFreshestRecordsPerPlacement() throws Exception {
        // Records expire after one hour, and at most two are kept per placement.
        NoahTestEnv.install("{\"rule_bid_data_expire_time\":" + HOUR + ",\"rule_bid_data_max_size\":2}");
        // p1 gets one record 2 h old and three only milliseconds old; p2 gets one fresh record.
        BidDataStore.getInstance().saveBidData(Arrays.asList(bid("p1", 2 * HOUR), bid("p1", 3), bid("p1", 2), bid("p1", 1), bid("p2", 0)));
        List<Long> ages = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (RuleEngineSdkData data : BidDataStore.getInstance().loadBidData("slot")) {
            // Ages become whole seconds, so the fresh records read 0. p2's age is shifted by 100
            // to tell it apart, which gives the expected [0, 0, 100]: two p1 records and one p2.
            ages.add((now - data.timestamp) / 1000 + (data.pid.equals("p1") ? 0 : 100));
        }
        ages.sort(null);
        assertEquals(Arrays.asList(0L, 0L, 100L), ages);
        File p1 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "noah_ads/rule_engine/bidt/slot/p1");
        // The stored p1 file still holds three lines, although loading returns only two.
        assertEquals(3, FileUtil.readLines(p1.getPath(), "utf-8").length);

        List<RuleEngineSdkData> list = new ArrayList<>(Arrays.asList(bid("p", 2 * HOUR), bid("p", 0), bid("p", 2 * HOUR)));
        // removeExpired removes the two records older than the one-hour limit from the list
        // itself, keeping the fresh one.
        BidDataStore.removeExpired(list);
        assertEquals(2, list.size());
    }

    @Test
    public void sendCountsAddUpWithinTheirWindow() throws Exception {
        NoahTestEnv.install("{}");
        AdEngineContext context = new AdEngineContext("slot", "session", null, 2);
        AdnInfo adn = new AdnInfo(new JSONObject("{\"adn_id\":2,\"placement_id\":\"p\"}"));
        FetchAdDataManager manager = FetchAdDataManager.getInstance();
        long now = System.currentTimeMillis();
        // Sends of 5 at three hours ago, 3 at one hour ago and 3 now, plus one receive now.
        manager.recordSend(2, context, adn, 5, now - 3 * HOUR);
        manager.recordSend(2, context, adn, 3, now - HOUR);
        manager.recordSend(2, context, adn, 3, now);
        manager.recordReceive(2, context, adn, 1, now);
        flush(3);
        // With window 0, adn 2 counts 3 + 3 = 6, so the send from three hours ago falls outside
        // the count.
        assertEquals(6, manager.queryTotalCount(2, "slot", "2", "", true, 0));
        // A half-hour window, matched by placement p, keeps only the 3 sent now.
        assertEquals(3, manager.queryTotalCount(2, "slot", "", "p", true, HOUR / 2));
        assertEquals(0, manager.queryTotalCount(2, "slot", "3", "", true, 0));
        // With false the receive is counted instead, giving 1; another adn or type 0 gives 0.
        assertEquals(1, manager.queryTotalCount(2, "slot", "2", "p", false, 0));
        assertEquals(0, manager.queryTotalCount(0, "slot", "2", "p", true, 0));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "noah_ads/rule_engine/fa/slot/dm/s");
        // The store file for this slot holds two entries.
        assertEquals(2, new org.json.JSONArray(FileUtil.readFile(file)).length());
    }

    @Test
    public void dictionaryLoadsAndReloadsOnDownload() throws Exception {
        NoahTestEnv.install("{}");
        File file = new File(ExtendResPathUtil.getResPath("rule_engine_common_dict"));
        FileUtil.writeFile(file, "{\"k\":{\"a\":1}}", false);
        // init reads the dictionary file written just above; it must run after the write to see
        // value 1.
        DictDataManager.getInstance().init();
        assertEquals(1, DictDataManager.getInstance().getDictData("rule_engine_common_dict", "k").optInt("a"));
        FileUtil.writeFile(file, "{\"k\":{\"a\":2}}", false);
        // A download notice reloads the file, so the new value 2 is seen.
        ExtendResManager.getInstance().onDownloaded("rule_engine_common_dict");
        assertEquals(2, DictDataManager.getInstance().getDictData("rule_engine_common_dict", "k").optInt("a"));
        // A missing key gives an empty object, not null.
        assertEquals(0, DictDataManager.getInstance().getDictData("rule_engine_common_dict", "x").length());

        // With rule_dict_file_enable set to 0, the download notice no longer reloads, and the old
        // value 2 stays.
        NoahTestEnv.install("{\"rule_dict_file_enable\":0}");
        FileUtil.writeFile(file, "{\"k\":{\"a\":3}}", false);
        ExtendResManager.getInstance().onDownloaded("rule_engine_common_dict");
        assertEquals(2, DictDataManager.getInstance().getDictData("rule_engine_common_dict", "k").optInt("a"));
    }

    @Test
    public void throttledWriterWritesOnlyTheLatestContentLate() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "throttled/f");
        // Allows one write per 60 s: the first write goes out, and the later ones wait with only
        // the newest kept.
        ThrottledFileWriter writer = new ThrottledFileWriter(60_000);
        writer.tryWriteFile(file, "a");
        writer.tryWriteFile(file, "b");
        writer.tryWriteFile(file, "c");
        flush(10);
        assertEquals("a", FileUtil.readFile(file));
        // Moving the system clock 61 s, past the 60 s interval, lets the held write run; it writes
        // "c", and "b" is never written.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        flush(10);
        assertEquals("c", FileUtil.readFile(file));
    }
}
