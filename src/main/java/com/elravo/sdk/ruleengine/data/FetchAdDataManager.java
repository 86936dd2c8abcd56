/*
 * Counts ad requests sent and responses received per slot, request type, ad network and placement,
 * for rule queries. recordSend and recordReceive build a record and hand it to thread pool 3. That
 * thread prepends it to a JSON array file under baseDir/slot/type/(s|r), trims old and excess
 * entries, rewrites the file and refreshes an in-memory copy. loadData serves that copy, or reads
 * the file once per key under a per-key lock, and queryTotalCount sums counts from it with
 * optional time, network and placement filters. A self-rescheduling task evicts idle memory
 * entries and, on its first run, deletes stale slot directories.
 */
package com.elravo.sdk.ruleengine.data;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.FileUtil;
import com.elravo.baseutil.StringUtil;
import com.elravo.common.ThreadManager;
import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.serializer.SerializerFeature;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.service.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FetchAdDataManager {

    private static final String TAG = "rule_fetch_ad_data";

    /**
     * Picked by getTypeSuffix: type 1 gives index 1, type 2 gives index 2, any other type gives
     * index 0. buildCacheKey maps the same types to the letters e, d and r.
     */
    private static final String[] TYPE_SUFFIXES = new String[]{"rt", "exl", "dm"};

    /**
     * Key comes from buildCacheKey. The records list of an entry is never modified after
     * construction; saves and cleanups put in a new entry, and readers always get a copy.
     */
    private final ConcurrentHashMap<String, CacheEntry> cacheMap = new ConcurrentHashMap<>();
    /**
     * One monitor per cache key while a file load is in progress, removed once that load ends.
     */
    private final ConcurrentHashMap<String, Object> loadingLocks = new ConcurrentHashMap<>();

    private static final class SingletonHolder {
        private static final FetchAdDataManager instance = new FetchAdDataManager();
    }

    /**
     * Set after the first scheduled pass, so stale slot directories are deleted only once per
     * process; later passes clean memory only.
     */
    private boolean fileCleaned = false;
    private String baseDir;

    static FetchAdDataManager getInstance() {
        return SingletonHolder.instance;
    }

    private FetchAdDataManager() {
        ServiceLocator.getAdContext();
        // The trailing slash lets buildFilePath and saveDataToFile append the slot id directly.
        baseDir = EngineContext.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/fa/";
        scheduleCleanup();
    }

    /**
     * Reposts itself at the end of each run, so the loop lasts for the life of the process. The
     * delay is read from config on each pass, 1200000 ms (20 min) by default, so a changed value
     * applies from the next interval.
     */
    private void scheduleCleanup() {
        ThreadManager.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                // 清理过期的内存缓存
                cleanMemCache();

                // 清理过期的文件缓存
                if (!fileCleaned) {
                    cleanFileCache();
                    fileCleaned = true;
                }

                // 递归调用
                scheduleCleanup();
            }
        }, getMemExpireTime());
    }

    /**
     * An entry untouched for longer than the memory expiry is dropped; with the default 20 min,
     * one last accessed 25 min ago goes. The next loadData then rereads its file.
     */
    private synchronized void cleanMemCache() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, CacheEntry>> iterator = cacheMap.entrySet().iterator();
        long memExpireTime = getMemExpireTime();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheEntry> entry = iterator.next();
            if (now - entry.getValue().lastAccessTime > memExpireTime) {
                iterator.remove();
                RunLog.d(TAG, "clean mem expired cache: " + entry.getKey());
            } else {
                // Entries that stay still lose records older than the per-slot expiry window and
                // are cut to the per-slot maximum, on a copy that replaces the entry unless a save
                // replaced it first.
                List<REFetchAdModel> records = new ArrayList<>(entry.getValue().records);
                trimExpired(records);
                // The replace succeeds only if the key still maps to the exact entry read above. A
                // save that put in a newer entry during the loop therefore wins.
                cacheMap.replace(entry.getKey(), entry.getValue(), new CacheEntry(records, entry.getValue().lastAccessTime));
            }
        }
    }

    /**
     * Deletes whole slot directories whose last-modified time is older than the file expiry,
     * 864000000 ms (240 h) by default. Loose files in the base directory are ignored.
     * saveDataToFile touches the slot directory so active slots survive.
     */
    private synchronized void cleanFileCache() {
        long now = System.currentTimeMillis();
        long fileExpireTime = getFileExpireTime();
        File baseDir = new File(this.baseDir);
        if (!baseDir.exists() || !baseDir.isDirectory()) {
            return;
        }

        File[] slotDirs = baseDir.listFiles();
        if (slotDirs == null) {
            return;
        }

        for (File slotDir : slotDirs) {
            if (slotDir.isDirectory() && (now - slotDir.lastModified() > fileExpireTime)) {
                FileUtil.deleteFile(slotDir);
                RunLog.d(TAG, "clean file expired cache: " + slotDir.getName());
            }
        }
    }

    private long getMemExpireTime() {
        return ServiceLocator.getAdContext().getConfig().getLong("rule_fetch_ad_clear_mem_time", 20L * 60 * 1000);
    }

    private long getFileExpireTime() {
        return ServiceLocator.getAdContext().getConfig().getLong("rule_fetch_ad_clear_file_time", 240L * 60 * 60 * 1000);
    }

    /**
     * Same as recordReceive but stored in the send ("s") file and cache key.
     */
    public void recordSend(final int type, final AdEngineContext context, final AdnInfo adnInfo, final int count, final long now) {
        saveRecord(type, context, adnInfo, count, true, now);
    }

    /**
     * Warms the send and the receive cache entries for the slot on thread pool 3; the results are
     * discarded.
     */
    public void preloadSlot(final int type, final AdEngineContext context) {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                loadData(type, context.getSlotKey(), true);
                loadData(type, context.getSlotKey(), false);
            }
        });
    }

    public void recordReceive(final int type, final AdEngineContext context, final AdnInfo adnInfo, final int count, final long now) {
        saveRecord(type, context, adnInfo, count, false, now);
    }

    /**
     * The record and its path are built on the calling thread, so failures here, such as a null
     * context or adnInfo, are logged without posting. The file write and cache update happen later
     * on thread pool 3.
     */
    private void saveRecord(final int type, final AdEngineContext context, final AdnInfo adnInfo, final int count, final boolean isSend, final long now) {
        try {
            final REFetchAdModel model = new REFetchAdModel();
            model.slotId = context.getSlotKey();
            model.adnId = adnInfo.getAdnIdStr();
            model.pid = adnInfo.getPlacementId();
            model.type = type;
            model.count = count;
            model.timestamp = now;
            final String path = buildFilePath(type, context.getSlotKey(), isSend);
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    saveDataToFile(path, model, type, context.getSlotKey(), isSend);
                }
            });
        } catch (Exception e) {
            RunLog.e(TAG, "handleAdEvent error", e);
        }
    }

    private String getTypeSuffix(int type) {
        if (type == 1) {
            return TYPE_SUFFIXES[1];
        } else if (type == 2) {
            return TYPE_SUFFIXES[2];
        } else {
            return TYPE_SUFFIXES[0];
        }
    }

    /**
     * For example, type 1, slot "s1" and a send give baseDir + "s1/exl/s".
     */
    private String buildFilePath(int type, String slotId, boolean isSend) {
        String slotBaseDir = baseDir + slotId;
        String typeBaseDir = slotBaseDir + File.separator + getTypeSuffix(type);
        String dataType = isSend ? "s" : "r";
        return typeBaseDir + File.separator + dataType;
    }

    /**
     * Starts from a copy of the cached list, or from the file when nothing is cached. The new
     * record goes in at index 0, so lists stay newest first and trimExpired's cap drops the
     * oldest. The whole list is then written over the file as one JSON array. Finally the cache
     * gets a separate copy with the access time set to now.
     */
    private void saveDataToFile(String path, REFetchAdModel model, int type, String slotId, boolean isSend) {
        try {
            File file = new File(path);
            String cacheKey = buildCacheKey(type, slotId, isSend);

            List<REFetchAdModel> list = null;
            CacheEntry entry = cacheMap.get(cacheKey);
            if (entry != null) {
                list = new ArrayList<>(entry.records);
            }

            if (list == null) {
                list = loadDataFromFile(file);
            }

            list.add(0, model);
            trimExpired(list);

            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                FileUtil.createDirs(file.getParentFile());
            }
            FileUtil.writeStringToFile(file, JSON.toJSONString(list, SerializerFeature.DisableCircularReferenceDetect), false, "utf-8");
            // Nested writes leave the slot directory's time as it was; cleanFileCache reads it.
            new File(baseDir + slotId).setLastModified(System.currentTimeMillis());

            cacheMap.put(cacheKey, new CacheEntry(new ArrayList<>(list), System.currentTimeMillis()));
            RunLog.d(TAG, "save data to file success: " + path + " ,list size: " + list.size());
        } catch (Exception e) {
            RunLog.e(TAG, "saveDataToFile error, path: " + path, e);
        }
    }

    /**
     * A missing or empty file yields an empty list. Content that cannot be read or parsed is
     * logged and the file deleted, so the next save starts a fresh array.
     */
    private List<REFetchAdModel> loadDataFromFile(File file) {
        List<REFetchAdModel> list = new ArrayList<>();
        try {
            if (file.exists()) {
                RunLog.d(TAG, "loadDataFromFile, path: " + file.getPath());
                String content = FileUtil.readFileToString(file, "utf-8");
                if (content != null && !content.isEmpty()) {
                    List<REFetchAdModel> parsed = JSON.parseArray(content, REFetchAdModel.class);
                    if (parsed != null) {
                        list.addAll(parsed);
                    }
                }
            }
        } catch (Exception e) {
            RunLog.e(TAG, "loadDataFromFile error, path: " + file.getPath(), e);
            FileUtil.deleteFile(file);
        }
        return list;
    }

    /**
     * Uses the slot id of the first record to read that slot's limits: age 7200000 ms (2 h) and
     * 100 records by default. Every record older than the age limit is removed wherever it sits.
     * Then everything past the cap is cut from the tail, which holds the oldest records. With 130
     * fresh records and a cap of 100, indices 100 to 129 are cleared. A null first record leaves
     * the list untouched.
     */
    private void trimExpired(List<REFetchAdModel> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        REFetchAdModel model = list.get(0);
        if (model == null) {
            return;
        }
        String slotId = model.slotId;
        long timespan = getExpiredTime(slotId);
        long timestamp = System.currentTimeMillis() - timespan;
        Iterator<REFetchAdModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            REFetchAdModel mod = iterator.next();
            if (mod.timestamp < timestamp) {
                iterator.remove();
                RunLog.i(TAG, "clean expired data, slotId: " + slotId + " ,timestamp: " + mod.timestamp);
            }
        }

        int maxCount = getMaxCount(slotId);
        if (list.size() > maxCount) {
            RunLog.i(TAG, "limit data size, slotId: " + slotId + " ,data size: " + list.size());
            list.subList(maxCount, list.size()).clear();
        }
    }

    private int getMaxCount(String slotId) {
        return ServiceLocator.getAdContext().getConfig().getSlotInt(slotId, "rule_fetch_ad_cache_max_count", 100);
    }

    private long getExpiredTime(String slotId) {
        return ServiceLocator.getAdContext().getConfig().getSlotLong(slotId, "rule_fetch_ad_expired_time", 2 * 60 * 60 * 1000L);
    }

    /**
     * 数据缓存。与文件缓存保持数据一致
     */
    private static class CacheEntry {
        /** 数据集合 */
        final List<REFetchAdModel> records;
        /** 最后一次访问时间 **/
        long lastAccessTime;

        CacheEntry(List<REFetchAdModel> records, long lastAccessTime) {
            this.records = records;
            this.lastAccessTime = lastAccessTime;
        }
    }

    /**
     * For example, type 2, slot "s1" and a receive give "s1_d_r".
     */
    private String buildCacheKey(int reqType, String slotId, boolean isSend) {
        return slotId + "_" + (reqType == 1 ? "e" : reqType == 2 ? "d" : "r") + "_" + (isSend ? "s" : "r");
    }

    /**
     * Returns a copy of the cached records when present and refreshes their access time. Otherwise
     * it takes the key's monitor and checks the cache again, so a second caller waiting on the
     * same key reuses the first caller's load. Only a cache miss after that reads and trims the
     * file. The returned list is distinct from the cached copy. Any exception yields an empty
     * list.
     */
    private List<REFetchAdModel> loadData(int reqType, String slotId, boolean isSend) {
        try {
            String cacheKey = buildCacheKey(reqType, slotId, isSend);
            // 尝试从缓存获取
            CacheEntry entry = cacheMap.get(cacheKey);
            if (entry != null) {
                entry.lastAccessTime = System.currentTimeMillis();
                RunLog.d(TAG, "load data from cache: " + cacheKey + " ,data size: " + entry.records.size());
                return new ArrayList<>(entry.records);
            }

            // If two threads race here, putIfAbsent hands the loser the winner's object, so both
            // synchronize on the same monitor.
            Object lock = loadingLocks.get(cacheKey);
            if (lock == null) {
                Object existing = loadingLocks.putIfAbsent(cacheKey, lock = new Object());
                if (existing != null) {
                    lock = existing;
                }
            }

            try {
                synchronized (lock) {
                    entry = cacheMap.get(cacheKey);
                    if (entry != null) {
                        entry.lastAccessTime = System.currentTimeMillis();
                        RunLog.d(TAG, "load data from cache(after wait): " + cacheKey + " ,data size: " + entry.records.size());
                        return new ArrayList<>(entry.records);
                    }

                    String path = buildFilePath(reqType, slotId, isSend);
                    File file = new File(path);
                    List<REFetchAdModel> list = loadDataFromFile(file);
                    trimExpired(list);
                    // A save that cached a newer list meanwhile keeps its entry.
                    cacheMap.putIfAbsent(cacheKey, new CacheEntry(new ArrayList<>(list), System.currentTimeMillis()));
                    RunLog.d(TAG, "load data from file: " + path + " ,count: " + list.size());
                    return list;
                }
            } finally {
                // Removes the mapping only if it still points to this monitor, leaving a newer
                // loader's monitor in place.
                loadingLocks.remove(cacheKey, lock);
            }
        } catch (Exception e) {
            RunLog.e(TAG, "loadData error", e);
            return new ArrayList<>();
        }
    }

    /**
     * Adds up count over the records that pass every filter. A timespan of zero or less disables
     * the time filter, and an empty adnId or pid matches any value. With records (count 3, 10 min
     * old, adn "7"), (2, 50 min old, adn "7") and (5, 10 min old, adn "9"), a 30 min timespan and
     * adnId "7" give 3. Errors return 0.
     */
    public int queryTotalCount(int reqType, String slotId, String adnId, String pid, boolean isSend, long timespan) {
        int totalCount = 0;
        try {
            long now = System.currentTimeMillis();
            List<REFetchAdModel> list = loadData(reqType, slotId, isSend);
            if (list.isEmpty()) {
                return 0;
            }
            long timestamp = 0;
            if (timespan > 0) {
                timestamp = System.currentTimeMillis() - timespan;
            }
            for (REFetchAdModel model : list) {
                if (timespan > 0 && model.timestamp < timestamp) {
                    continue;
                }
                if (StringUtil.isNotEmpty(adnId) && !TextUtils.equals(adnId, model.adnId)) {
                    continue;
                }
                if (StringUtil.isNotEmpty(pid) && !TextUtils.equals(pid, model.pid)) {
                    continue;
                }

                totalCount += model.count;
            }
            RunLog.d(TAG, "queryTotalCount, reqType: " + reqType + ", slotId: " + slotId + ", adnId: " + adnId + ", pid: " + pid
                    + ", isSend: " + isSend + ", timeRange: " + timespan + ", totalCount: " + totalCount + " , cost: "
                    + (System.currentTimeMillis() - now));
            return totalCount;
        } catch (Exception e) {
            RunLog.e(TAG, "queryTotalCount error", e);
            return 0;
        }
    }
}
