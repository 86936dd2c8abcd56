/*
 * Loads one rewarded-video ad for a slot by walking a waterfall of network entries from the front
 * and handing each entry to the adapter named by its id. Each step runs on the executor: it adds
 * to the success or fail counter in this loader's copy of the load state, then waits on a
 * CyclicBarrier for the other parties. startWaterfall removes the head entry, copies it into the
 * slot and starts the adapter, and restartWaterfall moves on to the next entry. The adapters
 * answer through onAdLoaded, onAdError and onTimeout, and an empty list still sends one arrival to
 * the barrier.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdxSlotLoader;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.NoahSlotLoader;
import com.lannevel.union.sdk.adapter.OpSlotLoader;
import com.lannevel.union.sdk.adapter.SmbAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.log.AdLog;
import com.lannevel.union.sdk.bidding2.AdPool;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 激励视频瀑布流加载
 */
public final class RewardVideoWaterfall implements AdLoader {

    /**
     * Counts entries taken from the waterfall; it goes up once for each head entry removed in
     * startWaterfall, inside the barrier lock.
     */
    int sentCount = 0;

    /**
     * Goes up in every submitted task just before it waits on the barrier, so it counts this
     * loader's barrier arrivals.
     */
    int attempts;
    UnionAdSlot slot;
    AdLoadState adState;

    /**
     * The list is used from the front: each startWaterfall removes element 0, so three entries
     * allow three loads before the list is empty.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;

    /**
     * Runs every barrier wait, and barrier.await blocks its pool thread until all parties arrive,
     * so each pending task holds a thread while it waits.
     */
    private ExecutorService executor;

    Handler mainHandler;

    /**
     * Also serves as the lock for reading and removing the waterfall head and for the error report
     * in onAdError.
     */
    CyclicBarrier barrier;

    public RewardVideoWaterfall(UnionAdSlot adSlot, AdLoadState adLoadState, List<AdSetting.Data.As.Wf.So> waterfall, CyclicBarrier barrier, ExecutorService executor) {
        try {
            this.slot = adSlot;
            // The adapters hand their answers to this loader through its own copy of the state.
            this.adState = adLoadState.forLoader(this);
            this.mainHandler = new Handler(Looper.getMainLooper());
            // Without a barrier the loader is a group of its own: a barrier of one party lets
            // every await pass at once.
            this.barrier = barrier != null ? barrier : new CyclicBarrier(1);

            this.executor = executor;
            // A pool of two threads is made only when the caller passes no executor.
            if (executor == null) {
                this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }

            this.waterfall = waterfall;
        } catch (Exception e) {
            
        }
    }

    @Override
    public void onAdLoaded(final Object ad) {
        try {
            // The ad goes into AdPool under the slot id before the barrier wait, so it is cached
            // even when the listener is not called below.
            AdPool.put(this.slot.getSlotId(), (UnionRewardVideoAd) ad);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        attempts ++;
                        adState.successCount.incrementAndGet();
                        barrier.await();
                        // After the barrier, onLoad fires only when successes plus failures reach
                        // the request count; with req_count 2, one success and one failure give 2
                        // >= 2, so the ad is delivered.
                        if (adState.listener != null && (adState.successCount.get() + adState.failCount.get())>= slot.getReq_count()) {
                            adState.listener.onLoad((UnionRewardVideoAd) ad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdLog.e(e.getMessage());
        }
    }

    @Override
    public void onAdsCached(List<String> unitIds, UnionRewardVideoAd ad) {

    }

    /**
     * Returns without reaching the barrier when the slot, the listener or the list is missing or
     * the list is empty. Otherwise the task counts itself as a failure, waits for the group, and
     * stops if any success was counted, so an ad that has already loaded ends the walk.
     */
    @Override
    public void startWaterfall(final String SDKType) {

        if (slot == null || adState.listener == null) return;
        if (waterfall == null || waterfall.size()== 0) return;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (barrier != null) {
                    try {
                        attempts ++;
                        adState.failCount.incrementAndGet();
                        barrier.await();
                        if (adState.successCount.get() > 0) return; //当前组已经有成功加载
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String network = "";
                String unitId = "";
                String placementId = "";
                // Reading the head, copying it into the slot and removing it happen under one
                // lock, so loaders that share this barrier and list can't take the same entry.
                synchronized (barrier) {
                    if (waterfall.size() <= 0) { //所有组都尝试加载过
                        RewardVideoWaterfall.this.notifyWaterfallEnd();
                        return;
                    }
                    network = waterfall.get(0).getId();
                    unitId = waterfall.get(0).getSi();
                    placementId = waterfall.get(0).getPi();
                    int tilCnt = 0;

                    if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                        tilCnt = waterfall.size();
                    } else if (slot.isBidding()) {
                        tilCnt = waterfall.size();
                    } else if (slot.isHigh()) {
                        tilCnt = waterfall.size();
                    } else if (slot.isOtherAD()) {
                        tilCnt = slot.getRty_cn();
                        tilCnt = waterfall.size();
                    } else {
                        tilCnt = adState.successCount.get();
                    }


                    sentCount ++;
                    slot.setAdCount(1);
                    slot.setWf_sort("" + waterfall.get(0).getPos());
                    slot.setWf_switch("1");
                    slot.setValid_time(waterfall.get(0).getVt());
                    slot.setCpm(waterfall.get(0).getCpm());
                    slot.setPlacementId(placementId);

                    // Only adx or ctest entries whose rpm is set and is not "0" overwrite the
                    // slot's rpm; other entries leave the earlier value on the slot.
                    if (("adx".equalsIgnoreCase(network) || "ctest".equalsIgnoreCase(network)) && !"0".equals(waterfall.get(0).getRpm()) && !TextUtils.isEmpty(waterfall.get(0).getRpm())) {
                        slot.setRpm(waterfall.get(0).getRpm());
                    }
                    waterfall.remove(0);
                }
                // The fail count is cleared once an entry is taken, so the failure counted at the
                // barrier above does not carry into the next threshold check.
                adState.failCount.set(0);
                if (mainHandler == null ) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                slot.setUnitId(unitId);
                // Only the gdt branch records SDKType as the state's source.
                if ("gdt".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adState.source = SDKType;
                    GdtAdapter.loadRewardVideo(slot, adState);
                } else if ("ssp".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    DownloadMonitor.loadRewardVideo(slot, adState);
                } else if ("ks".equals(network))  {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdapter.loadRewardVideo(slot, adState);
                } else if ("op".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    OpSlotLoader.loadRewardVideo(slot, adState);
                } else if ("adx".equals(network)  || "ctest".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    // The adx loader is given the listener, this loader and the timeout instead of
                    // the load state.
                    AdxSlotLoader.loadRewardVideo(slot, network, adState.listener, RewardVideoWaterfall.this, adState.timeoutMs);
                } else if ("noah".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahSlotLoader.loadRewardVideo(slot, adState);
                } else if ("smb".equals(network)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SmbAdapter.loadRewardVideo(slot, adState);
                } else {
                    // tt 及其他未知类型都走 tt
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdapter.loadRewardVideo(slot, adState);
                }
            }
        });

    }

    /**
     * The source is ignored; this call just moves to the next waterfall entry.
     */
    @Override
    public void loadFromSource(String source, String SDKType) {
        startWaterfall(SDKType);
    }

    /**
     * 瀑布流里已没有可加载的广告时返回true, 否则返回false
     */
    @Override
    public boolean isExhausted() {
        if (slot == null || adState.listener == null) return true;
        // An empty list also sends a final fail arrival to the barrier through notifyWaterfallEnd,
        // so a true result still counts as this loader's turn in the group.
        if (waterfall == null || waterfall.size() == 0) {
            notifyWaterfallEnd();
            return true;
        }
        return false;
    }

    /**
     * 瀑布流填充为空时返回true, 否则返回false
     */
    @Override
    public boolean onAdError(final int errCode, final String errMsg) {
        if (slot == null || adState.listener == null) return true;
        // While entries remain it returns false and changes no counter, which leaves the caller to
        // move on; only an empty list queues the final fail arrival.
        if (waterfall == null || waterfall.size() == 0) {
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                attempts++;
                                adState.failCount.incrementAndGet();
                                barrier.await();
                                if (adState.listener != null) {
                                    synchronized (barrier) {
                                        // The count is cleared inside the lock before onError, so
                                        // a later check of the same counter falls below the
                                        // threshold and the error is reported once. For example,
                                        // req_count 1 with one failure gives 1 >= 1, the count
                                        // drops to 0, and onError is called once.
                                        if (adState.failCount.get() >= slot.getReq_count()) {
                                            adState.failCount.set(0);
                                            adState.listener.onError(errCode, errMsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdLog.e(e.getMessage());
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onTimeout() {
        try {
            // A timeout counts as a success, and it is counted before the task is queued. When a
            // startWaterfall task of this loader reads the counter after the barrier, it returns
            // instead of loading the next entry. The fail count is not changed.
            adState.successCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        attempts++;
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdLog.e(e.getMessage());
        }
    }

    @Override
    public void restartWaterfall(String sdkType) {
        startWaterfall(sdkType);
    }

    /**
     * Arrives at the barrier once as a failure, so the group's wait can finish when this loader
     * has nothing left to load.
     */
    void notifyWaterfallEnd() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            attempts ++;
                            if (adState.failCount != null) {
                                adState.failCount.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdLog.e(e.getMessage());
            }
        }
    }

}
