/*
 * Keeps timestamped requests, results and shows per adn id and placement, and answers limit checks
 * by counting them. The record methods append pairs of time and value and prune entries older than
 * a day; the allow methods only read. Each list is locked while it is touched, so records and
 * checks may come from different threads.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.BizRequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the requests, results and shows of each adn placement (last 24 hours, in memory) and
 * answers the send filters' frequency and protection checks. The limits are the adn's own
 * settings: "show_limit_day", "req_limit_minute", "show_interval_sec", and for the circuit
 * breaker "circuit_fail_count" failed requests in a row that close the placement for
 * "circuit_break_sec" seconds (60 by default). A limit of 0 or less is off.
 */
public class FrequencyController {

    public static final int RESULT_FILL = 0;
    public static final int RESULT_NO_FILL = 1;
    public static final int RESULT_LOW_BID = 2;
    public static final int RESULT_ERROR = 3;

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Keyed by adn id and placement id; each list holds pairs of epoch ms and value in the order
     * they were appended.
     */
    private final ConcurrentHashMap<String, List<long[]>> requests = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<long[]>> results = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<long[]>> shows = new ConcurrentHashMap<>();

    public void recordRequest(AdnInfo adnInfo) {
        add(requests, adnInfo, 0);
    }

    /** result is one of the RESULT_ codes. */
    public void recordResult(AdnInfo adnInfo, int result) {
        add(results, adnInfo, result);
    }

    public void recordShow(AdnInfo adnInfo) {
        add(shows, adnInfo, 0);
    }

    /**
     * With a show_limit_day of 5 and five shows in the past 24 hours, 5 < 5 is false, so the adn
     * is blocked until the oldest show leaves the window.
     */
    public boolean isShowFrequencyAllowed(AdnInfo adnInfo, BizRequestInfo request) {
        int limit = adnInfo.getInt("show_limit_day", 0);
        return limit <= 0 || countSince(shows, adnInfo, DAY_MS) < limit;
    }

    public boolean isRequestFrequencyAllowed(AdnInfo adnInfo, BizRequestInfo request) {
        int limit = adnInfo.getInt("req_limit_minute", 0);
        return limit <= 0 || countSince(requests, adnInfo, 60 * 1000) < limit;
    }

    /**
     * A show_interval_sec of 30 blocks the adn while any show is under 30000 ms old.
     */
    public boolean isShowIntervalAllowed(AdnInfo adnInfo, BizRequestInfo request) {
        long interval = adnInfo.getInt("show_interval_sec", 0) * 1000L;
        return interval <= 0 || countSince(shows, adnInfo, interval) == 0;
    }

    /**
     * Blocked for exclusionMs after maxCount no-fills in a row, all within durationMs.
     */
    public boolean isNoFillAllowed(AdnInfo adnInfo, BizRequestInfo request, int maxCount, long durationMs, long exclusionMs) {
        return !isExcluded(adnInfo, RESULT_NO_FILL, maxCount, durationMs, exclusionMs);
    }

    /**
     * Blocked for exclusionMs after maxCount too-low bids in a row, all within durationMs.
     */
    public boolean isLowBidAllowed(AdnInfo adnInfo, BizRequestInfo request, int maxCount, long durationMs, long exclusionMs) {
        return !isExcluded(adnInfo, RESULT_LOW_BID, maxCount, durationMs, exclusionMs);
    }

    /**
     * Errors are allowed a whole day as their span, so any circuit_fail_count errors in a row trip
     * the breaker until circuit_break_sec seconds have passed since the last one.
     */
    public boolean isCircuitAllowed(AdnInfo adnInfo, BizRequestInfo request, boolean probe) {
        int failCount = adnInfo.getInt("circuit_fail_count", 0);
        return !isExcluded(adnInfo, RESULT_ERROR, failCount, DAY_MS, adnInfo.getInt("circuit_break_sec", 60) * 1000L);
    }

    /**
     * True only when there are at least maxCount results, the newest maxCount all carry this code,
     * they span no more than durationMs, and the newest is under exclusionMs old. With maxCount 3,
     * durationMs 60000 and exclusionMs 300000, no-fills at 0 s, 20 s and 50 s span 50000 ms, so
     * the placement is blocked until 350 s; one fill after them ends the run.
     */
    private boolean isExcluded(AdnInfo adnInfo, int result, int maxCount, long durationMs, long exclusionMs) {
        List<long[]> list = results.get(key(adnInfo));
        // A maxCount of 0 or less turns the check off, as does a placement with no results yet.
        if (maxCount <= 0 || list == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        synchronized (list) {
            if (list.size() < maxCount) {
                return false;
            }
            List<long[]> lastResults = list.subList(list.size() - maxCount, list.size());
            for (long[] record : lastResults) {
                if (record[1] != result) {
                    return false;
                }
            }
            long last = lastResults.get(maxCount - 1)[0];
            return last - lastResults.get(0)[0] <= durationMs && now - last < exclusionMs;
        }
    }

    private static String key(AdnInfo adnInfo) {
        return adnInfo.getAdnId() + "_" + adnInfo.getPlacementId();
    }

    /**
     * Creates the list on first use through putIfAbsent, so two threads adding a key's first
     * record both end up with whichever list was stored.
     */
    private static void add(ConcurrentHashMap<String, List<long[]>> records, AdnInfo adnInfo, long value) {
        List<long[]> list = records.get(key(adnInfo));
        if (list == null) {
            list = new ArrayList<>();
            List<long[]> existing = records.putIfAbsent(key(adnInfo), list);
            list = existing == null ? list : existing;
        }
        long now = System.currentTimeMillis();
        synchronized (list) {
            // This is the only pruning, so a key that gets no new records keeps its old ones; the
            // checks filter by time themselves.
            while (!list.isEmpty() && now - list.get(0)[0] > DAY_MS) {
                list.remove(0);
            }
            list.add(new long[]{now, value});
        }
    }

    private int countSince(Map<String, List<long[]>> records, AdnInfo adnInfo, long windowMs) {
        List<long[]> list = records.get(key(adnInfo));
        int count = 0;
        if (list != null) {
            long since = System.currentTimeMillis() - windowMs;
            synchronized (list) {
                for (long[] record : list) {
                    // Counts only records strictly newer than the window start, so a record
                    // exactly windowMs old is left out.
                    if (record[0] > since) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
