/*
 * Keeps rule-engine bid records on disk as JSON lines, one file per pid inside a directory per
 * slot, under the app's files directory. saveBidData appends each record to its file. No more than
 * once every five minutes per slot, it also rewrites that slot's files through cleanExpiredFiles,
 * which reuses loadFromFile's age and size filtering. loadBidData reads every file of a slot
 * through the same filter. The static removeExpired trims an in-memory list from its front.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.FileUtil;
import com.elravo.baseutil.StringUtil;
import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.serializer.SerializerFeature;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.ruleengine.RuleEngineConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BidDataStore {

    /**
     * Age limit in milliseconds, compared against now minus a record's timestamp; it is read once
     * when the class loads, while removeExpired reads the config again on each call.
     */
    private static final int expireTime  = RuleEngineConfig.getBidDataExpireTime();
    /**
     * Per-file cap on records kept after loading; the excess is dropped from the front of the
     * file, where the earliest appended lines are.
     */
    private static final int MAX_SIZE    = RuleEngineConfig.getBidDataMaxSize();

    /**
     * Root directory; saveBidData adds the slot id as a subdirectory and the pid as the file name
     * beneath it.
     */
    private final String bidDir = EngineContext.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/bidt";

    /**
     * Time of the last disk cleanup per slot id, shared by every caller; a slot with no entry
     * counts as -1, so its first save always triggers a cleanup.
     */
    private static final Map<String, Long> lastCleanTimes = new HashMap<>();

    private static final class SingletonHolder {
        private static final BidDataStore instance = new BidDataStore();
    }

    public static BidDataStore getInstance() {
        return BidDataStore.SingletonHolder.instance;
    }

    /**
     * Concatenates the filtered records of every file in the slot directory, file by file; a
     * missing directory yields an empty list.
     */
    public List<RuleEngineSdkData> loadBidData(String slotId) {
        List<RuleEngineSdkData> result = new ArrayList<>();
        List<File> files = listSlotFiles(slotId);
        for (File file : files) {
            if (StringUtil.isNotEmpty(file.getName())) {
                List<RuleEngineSdkData> bids = loadFromFile(file.getPath());
                result.addAll(bids);
                RunLog.i("Noah-RuleEngine", slotId + " " + file.getName() + " start load bid datas size = " + bids.size());
            }
        }
        return result;
    }

    private List<RuleEngineSdkData> loadFromFile(String path) {
        final long now = System.currentTimeMillis();
        String[] lines = FileUtil.readLines(path, "utf-8");
        List<RuleEngineSdkData> result = new ArrayList<>();
        // Each non-empty line is parsed as one JSON object; a line that fails to parse is logged
        // and skipped, and the remaining lines still load.
        for (String line : lines) {
            if (StringUtil.isNotEmpty(line)) {
                try {
                    RuleEngineSdkData bid = JSON.parseObject(line, RuleEngineSdkData.class);
                    // Keeps a record only if it is younger than expireTime, e.g. with 3600000 a
                    // record written 4000000 ms ago is dropped.
                    if ((now - bid.timestamp) < expireTime) {
                        result.add(bid);
                    }
                } catch (Throwable e) {
                    RunLog.i("rul-egb", " load rule engine bid datas error:" + e);
                }

            }
        }
        // With 120 surviving lines and MAX_SIZE 100, the first 20 lines are removed, leaving the
        // last 100.
        while (result.size() > MAX_SIZE) {
            result.remove(0);
        }
        return result;
    }

    /**
     * Appends each record as one line to bidDir/slotId/pid, creating the slot directory first when
     * needed.
     */
    public void saveBidData(List<RuleEngineSdkData> bidDatas) {
        for (RuleEngineSdkData bidData : bidDatas) {
            String slotId = bidData.slotId;
            String pid = bidData.pid;

            File file = new File(bidDir + File.separator + slotId + File.separator + pid);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            String data = JSON.toJSONString(bidData, SerializerFeature.DisableCircularReferenceDetect) + "\n";
            FileUtil.writeFile(file, data, true);
            RunLog.i("Noah-RuleEngine", slotId + " " + pid + " rule bid data storage to disk");

            long recentCleanTime = lastCleanTimes.get(slotId) == null ? -1 : lastCleanTimes.get(slotId);
            long now = System.currentTimeMillis();
            // Cleanup runs when more than 300000 ms have passed since the slot's last one: a save
            // 200000 ms after it skips cleanup, and a save 300001 ms after it runs it.
            if (now - recentCleanTime > 5 * 60 * 1000) {
                cleanExpiredFiles(slotId);
                lastCleanTimes.put(slotId, System.currentTimeMillis());
            }
        }
    }

    /**
     * Rewrites every file of the slot with only what loadFromFile keeps, overwriting instead of
     * appending. Expired, unparseable and over-cap lines leave the disk this way. A file whose
     * lines all expired is left empty, not deleted.
     */
    private void cleanExpiredFiles(String slotId)  {
        List<File> files = listSlotFiles(slotId);
        for (File file : files) {
            List<RuleEngineSdkData> list = loadFromFile(file.getPath());
            StringBuilder builder = new StringBuilder();
            for (RuleEngineSdkData data : list) {
                builder.append(JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect)).append("\n");
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileUtil.writeFile(file,  builder.toString(), false);
            RunLog.i("Noah-RuleEngine", slotId + " " + file.getName() + " delete bid over time data");
        }
    }

    /**
     * listFiles returns null when the slot directory is missing or not a directory, which is
     * turned into an empty list.
     */
    private List<File> listSlotFiles(String slotId) {
        File slotDir = new File(bidDir + File.separator + slotId);
        List<File> files = new ArrayList<>();
        File[] fileArray = slotDir.listFiles();
        if (fileArray == null) {
            return files;
        }
        Collections.addAll(files, fileArray);
        return files;
    }

    /**
     * Walks from the front and removes entries until the first non-null one younger than the
     * configured age, then stops. Entries after that one stay whatever their age: with a 1 h
     * limit, ages 5 h, 3 h, 10 min, 4 h lose only the first two. A null or empty list is returned
     * untouched.
     */
    public static void removeExpired(List<RuleEngineSdkData> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        int time = RuleEngineConfig.getBidDataExpireTime();
        RunLog.d("Noah-RuleEngine", " remove expired before, count: " + list.size() + " expired time: " + time);
        long now = System.currentTimeMillis();
        for (Iterator<RuleEngineSdkData> it = list.iterator(); it.hasNext(); ) {
            final RuleEngineSdkData ecpmBid = it.next();
            if (ecpmBid != null && (now - ecpmBid.timestamp) < time) {
                break;
            }
            it.remove();
        }
        RunLog.d("Noah-RuleEngine", " remove expired after, count: " + list.size());
    }

}
