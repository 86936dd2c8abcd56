package com.lannevel.union.sdk.bidding2;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loaded ads waiting to be shown, pooled per slot id, and the reward state of the last show.
 */
public final class AdPool {
    private static final AdPool instance = new AdPool();

    public static final Map<Long, List<UnionRewardVideoAd>> rewardAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> highestSlotAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> loadedAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> loadedBackupAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenBackupAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedBackupAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionSplashAd>> splashAds = new ConcurrentHashMap<>();
    public static final List<UnionRewardVideoAd> rewardCandidates = new CopyOnWriteArrayList<>();
    public static final List<UnionRewardVideoAd> fallbackRewardAds = new CopyOnWriteArrayList<>();
    /** The request ids of the last shown ads, oldest first. */
    public static final List<String> recentRequestIds = new CopyOnWriteArrayList<>();

    /** A second reward of the same show is granted: rewards then carry index 2. */
    public static volatile boolean secondIndexEnabled;
    /** The last reward video granted its reward. */
    public static volatile boolean rewardGranted;

    public static AdPool getInstance() {
        return instance;
    }

    /** Pools a loaded reward video under its slot, best price first. */
    public static void put(long slotId, UnionRewardVideoAd ad) {
        List<UnionRewardVideoAd> list = rewardAds.get(slotId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            rewardAds.put(slotId, list);
        }
        list.add(ad);
        Collections.sort(list, new ComparatorSort());
    }

    /** Loads the waterfall video ads of the given slots again after a show. */
    public void preLoadWfVideoAd(int scene, List<Long> slotIds, boolean afterShow) {
    }

    /** Loads the draw video waterfall of the slot again after a draw ad showed. */
    public void preloadDrawAdWf(UnionAdSlot adSlot) {
    }
}
