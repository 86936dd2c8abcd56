package com.lannevel.union.sdk.bidding2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.NoahSlotLoader;
import com.lannevel.union.sdk.adapter.SmbAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.loader.RewardVideoWaterfall;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The loaded ads waiting to be shown, pooled per slot id, and the reward state of the last show.
 */
public final class AdPool {
    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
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
    /**
     * Copy-on-write lists can be read while another thread adds or removes items.
     */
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

    /** The list of a slot in one of the pools, made when the slot has none yet. */
    static <T> List<T> listOf(Map<Long, List<T>> pool, long slotId) {
        // On a ConcurrentHashMap, computeIfAbsent runs once per missing key, so concurrent callers
        // for one slot get the same list.
        return pool.computeIfAbsent(slotId, id -> new CopyOnWriteArrayList<>());
    }

    /** Pools a loaded reward video once under its slot (the highest slot's apart), best price first. */
    public static void put(long slotId, UnionRewardVideoAd ad) {
        // Only ads of the highest slot go to highestSlotAds; ads of every other slot go to
        // rewardAds.
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        List<UnionRewardVideoAd> list = listOf(slotId == highestSlotId ? highestSlotAds : rewardAds, slotId);
        // An ad already pooled is not added or sorted again.
        if (!list.contains(ad)) {
            list.add(ad);
            // The list is re-sorted after each add, so its head stays the best-priced ad.
            Collections.sort(list, new ComparatorSort());
        }
    }

    /** Loads the waterfall video ads of the given slots again after a show; they go to the pool. */
    public void preLoadWfVideoAd(int scene, List<Long> slotIds, boolean afterShow) {
        for (final long slotId : slotIds) {
            List<AdSetting.Data.As.Wf.So> waterfall = AdTool.getAdTool().getAdxManager().getWfList(slotId);
            // A slot with an empty waterfall starts no load.
            if (!waterfall.isEmpty()) {
                UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).build();
                // The waterfall pools the networks' ads itself; an ADX ad comes straight to the listener.
                UnionRewardVideoAd.UnionRewardVideoAdListener pooling = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        put(slotId, ad);
                    }
                };
                // The afterShow flag becomes the load's preload flag. The null timeout becomes 0.
                // A barrier of one party trips as soon as its single party arrives.
                new RewardVideoWaterfall(slot, AdLoadState.create(afterShow, pooling, null, null, null), waterfall,
                        new CyclicBarrier(1), ExecutorServiceFactory.getThreadPool(slotId, 1)).startWaterfall("");
            }
        }
    }

    /** Loads the draw video waterfall of the slot again after a draw ad showed. */
    public void preloadDrawAdWf(UnionAdSlot adSlot) {
    }

    /**
     * Loads the splash entries of the slot in parallel into the splash pool; once all answered the
     * listener gets the best pooled splash, or an error.
     */
    public void loadSplashAds(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getDsoList(slot.getSlotId());
        AtomicInteger counter = new AtomicInteger();
        // With no entries, the result is reported at once as 0 of 0 answered. That gives an error
        // unless the pool already holds a splash for the slot. The loop below then does nothing.
        if (bsoList.isEmpty()) {
            notifySplashResult(this, slot.getSlotId(), listener, 0, 0);
        }
        for (int i = 0; i < bsoList.size(); i++) {
            // Every task shares the counter and the entry count, so only the task that answers
            // last reports the result.
            ExecutorServiceFactory.getThreadPool(6).submit(new SplashLoadTask(this, slot, bsoList, i, counter, listener, bsoList.size(), timeout));
        }
    }

    /** Loads the splash of one entry from its network into the given slot (a copy). */
    static void loadWfSlot(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        String network = bso.getId();
        // The slot is changed in place, so each entry needs its own copy of the slot.
        slot.setUnitId(bso.getSi());
        slot.setValid_time(bso.getVt());
        slot.setAppId(AdUnionTool.getAdTool().getAppId(network));
        // Each entry's id names its network; any id not listed here goes to TtAdapter.
        if ("gdt".equals(network)) {
            GdtAdapter.loadSplash(slot, listener, null, network, timeout, false);
        } else if ("ks".equals(network)) {
            KsAdapter.loadSplash(slot, listener, null, network, false);
        } else if ("ssp".equals(network)) {
            DownloadMonitor.loadSplash(slot, listener, null, network, timeout, false);
        } else if ("smb".equals(network)) {
            SmbAdapter.loadSplash(slot, listener, null, network, timeout, false);
        } else if ("noah".equals(network)) {
            NoahSlotLoader.loadSplash(slot, listener, null, network, timeout, false);
        } else {
            TtAdapter.loadSplash(slot, listener, null, network, timeout, false);
        }
    }

    /** When the last entry of a splash load answered: the best pooled splash of the slot, or an error. */
    static void notifySplashResult(AdPool pool, long slotId, UnionSplashAd.UnionSplashAdListener listener, int loadCount, int answered) {
        // Earlier answers return here. Example: with 3 entries, answers 1 and 2 return and answer
        // 3 reports.
        if (answered != loadCount) {
            return;
        }
        List<UnionSplashAd> ads = splashAds.get(slotId);
        if (ads == null || ads.isEmpty()) {
            listener.onError(-1, "no splash ad");
        } else {
            // remove(0) takes the head out of the pool, so the same splash is handed out only
            // once.
            listener.onLoad(ads.remove(0));
        }
    }
}
