/*
 * Runs an ad waterfall one entry at a time: each start takes the head of the entry list, writes
 * its settings into the shared slot, removes it, and hands the load to an adapter chosen by the
 * entry's network id and kind. All waiting happens on an executor, and every outcome (a start, a
 * load, an error, exhaustion or a timeout) bumps the success or error counter in the state and
 * then awaits the group's barrier, so loaders sharing that barrier move in step. After the
 * barrier, a loader compares the counters with the slot's req_count before calling the listener's
 * onLoad or onError. An entry is cut off, and the remaining list cleared, when a bidding CPM
 * already beats the entry's CPM.
 */
package com.lannevel.union.sdk.loader;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.NamedThreadFactory;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.bidding2.AdStrategy;
import com.lannevel.union.sdk.log.AdLog;
import com.lannevel.union.sdk.adapter.AdxSlotLoader;
import com.lannevel.union.sdk.adapter.DownloadMonitor;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.SmbAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 * desc   : 瀑布流模块的AdLoader
 * </pre>
 */
public final class WaterfallAdLoader implements AdLoader {

    /**
     * Carries the listener, the success and error counters read after each barrier, the request
     * source and the timeout passed to the ADX loader.
     */
    AdLoadState state;

    /**
     * Reused for every entry: each start overwrites its unit id, app id, CPM and waterfall fields
     * before dispatch.
     */
    UnionAdSlot adSlot;

    /**
     * Counts this loader's barrier arrivals; every path that awaits the barrier adds one just
     * before waiting.
     */
    int requestCount;

    /**
     * Number of entries taken from the list, raised under the barrier lock together with the
     * removal.
     */
    int loadedCount = 0;

    /**
     * Runs every barrier wait, so the threads that call into this loader never block on the
     * barrier themselves.
     */
    private ExecutorService executor;

    /**
     * The request group's barrier; a caller that passes none gets one of a single party, which
     * every await passes at once.
     */
    CyclicBarrier barrier;

    /**
     * Ordered entries, used as given rather than copied; the head is consumed by each start and
     * the list is cleared when a bid beats it.
     */
    List<AdSetting.Data.As.Wf.So> waterfallItems;

    /** The kind (vat) of the entry last taken: "frw" loads are full-screen ads. */
    String loadingType;

    public WaterfallAdLoader(UnionAdSlot adSlot, AdLoadState state, List<AdSetting.Data.As.Wf.So> items,
                             CyclicBarrier barrier, ExecutorService execs) {
        try {
            // The adapters hand their answers to this loader through its own copy of the state.
            this.state = state.forLoader(this);
            this.adSlot = adSlot;
            this.barrier = barrier != null ? barrier : new CyclicBarrier(1);
            this.executor = execs;
            // Without a supplied executor, a pool of two threads named for the SDK is created for
            // this loader alone.
            if (this.executor == null) {
                this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }
            this.waterfallItems = items;
        } catch (Exception e) {
        }
    }

    @Override
    public void startWaterfall(final String source) {
        // With no slot, no listener or no entries this returns without touching the counters or
        // the barrier.
        if (adSlot == null || state.listener == null || waterfallItems == null || waterfallItems.size() == 0) {
            return;
        }

        // 异步处理，避免阻塞调用线程，无需进入同步队列
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (barrier != null) {
                    try {
                        // A start first arrives as an error, so if another loader in the group
                        // already succeeded, this one stops right after the barrier.
                        requestCount += 1;
                        state.errorCount.incrementAndGet();
                        // 增加客户端错误的计数
                        barrier.await();

                        if (state.successCount.get() > 0) {
                            // 已经有广告成功
                            return;
                        }
                    } catch (Exception e) {
                        // An interrupted or broken barrier is only printed, and the start then
                        // goes on to load the next entry.
                        e.printStackTrace();
                    }

                    // 还没有广告成功
                }

                final String network;
                final String unitId;
                final String adType;
                // 尝试获取第一个ad的名称，执行ad的请求
                synchronized (barrier) {
                    // An empty list is reported as an error arrival through signalExhausted, which
                    // is run on the executor.
                    if (waterfallItems.size() <= 0) {
                        // 当前队列已经是空
                        signalExhausted();
                        return;
                    }
                    network = waterfallItems.get(0).getId();
                    unitId = waterfallItems.get(0).getSi();
                    String placementId = waterfallItems.get(0).getPi();
                    adType = waterfallItems.get(0).getVat();
                    loadingType = adType;

                    // 加载数量加1
                    loadedCount += 1;

                    // Each entry fixes one ad per request; for example, an entry at pos 3 gives
                    // wf_sort "3" and turns the waterfall switch on.
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(""+waterfallItems.get(0).getPos());
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(waterfallItems.get(0).getVt());
                    adSlot.setCpm(waterfallItems.get(0).getCpm());
                    adSlot.setPlacementId(placementId);
                    // The rpm is copied only for adx or ctest entries whose rpm is non-empty and
                    // not "0"; otherwise the slot keeps its earlier rpm. Here the network is
                    // matched ignoring case.
                    if (("adx".equalsIgnoreCase(network) || "ctest".equalsIgnoreCase(network)) &&
                            !"0".equals(waterfallItems.get(0).getRpm()) && !TextUtils.isEmpty(waterfallItems.get(0).getRpm())) {
                        adSlot.setRpm(waterfallItems.get(0).getRpm());
                    }
                    // The head is removed before the bid check, so a cut-off entry is consumed as
                    // well.
                    waterfallItems.remove(0);
                    // Full-scene slots are compared with their own bidding CPM, and other slots
                    // with the best reward or splash bidding CPM. Because the list is cleared
                    // first, onAdError goes on to count an error at the barrier.
                    if (AdTool.getAdTool().getAdxManager().isFullScene(adSlot.getSlotId()) ? isFullSceneBeaten(adSlot) :
                            isBiddingBeaten(adSlot)) {
                        waterfallItems.clear();
                        onAdError(60007, "瀑布流被更高cpm截断请求");
                        return;
                    }

                }

                // 初始化计数
                state.errorCount.set(0);
                // The kind is matched ignoring case; "frw" loads full-screen video, "srw" loads a
                // splash, and anything else, null included, loads reward video.
                if ("frw".equalsIgnoreCase(adType)) {
                    startWfFullscreenVideoAd(network, unitId, source);
                } else if("srw".equalsIgnoreCase(adType)) {
                    startWfSplashAd(network, unitId, source);
                } else {
                    startWfRewardVideoAd(network, unitId, source);
                }
            }
        });


    }

    /**
     * Network ids are compared exactly, so a differently cased id such as "GDT" falls through to
     * TtAdapter. Each known network gets its own configured app id before its adapter is called.
     */
    private void startWfFullscreenVideoAd(String network, String unitId, String source) {
        adSlot.setUnitId(unitId);
        state.source = source;
        if (!"tt".equals(network)) {
            if ("gdt".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdapter.loadFullScreenVideoAd(adSlot, state);
                return;
            }
            if ("ssp".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                DownloadMonitor.loadFullScreenVideoAd(adSlot, state);
                return;
            }
            if ("ks".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                KsAdapter.loadFullScreenVideoAd(adSlot, state);
                return;
            }
        }
        // tt及其他来源默认走TtAdapter
        TtAdapter.loadFullScreenVideoAd(adSlot, state);
    }

    /**
     * Routes the same way as full-screen video, with "smb" added and sent to SmbAdapter.
     */
    private void startWfSplashAd(String network, String unitId, String source) {
        adSlot.setUnitId(unitId);
        state.source = source;
        if (!"tt".equals(network)) {
            if ("gdt".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdapter.loadSplashAd(adSlot, state);
                return;
            }
            if ("ssp".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                DownloadMonitor.loadSplashAd(adSlot, state);
                return;
            }
            if ("ks".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                KsAdapter.loadSplashAd(adSlot, state);
                return;
            }
            if ("smb".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                SmbAdapter.loadSplashAd(adSlot, state);
                return;
            }
        }
        // tt及其他来源默认走TtAdapter
        TtAdapter.loadSplashAd(adSlot, state);
    }

    /**
     * Unlike the full-screen path, splash and reward video also route "smb" to SmbAdapter, and
     * reward video routes "adx" and "ctest" to the ADX loader.
     */
    private void startWfRewardVideoAd(String network, String unitId, String source) {
        adSlot.setUnitId(unitId);
        state.source = source;
        if (!"tt".equals(network)) {
            if ("gdt".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdapter.loadRewardVideo(adSlot, state);
                return;
            }
            if ("ssp".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                DownloadMonitor.loadRewardVideo(adSlot, state);
                return;
            }
            if ("ks".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                KsAdapter.loadRewardVideo(adSlot, state);
                return;
            }
            if ("smb".equals(network)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                SmbAdapter.loadRewardVideo(adSlot, state);
                return;
            }
            // Compared exactly here, unlike the case-insensitive rpm check made when the entry was
            // taken.
            if ("adx".equals(network) || "ctest".equals(network)) {
                // ADX entries load from the Liquid exchange, as in RewardVideoWaterfall.
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                // The ADX loader receives the listener, this loader and the timeout directly,
                // instead of the state object that the other adapters get.
                AdxSlotLoader.loadRewardVideo(adSlot, network, state.listener, this, state.timeoutMs);
                return;
            }
        }
        // tt及其他来源默认走TtAdapter
        TtAdapter.loadRewardVideo(adSlot, state);
    }

    /**
     * 全屏视频是否被截断逻辑
     */
    static boolean isFullSceneBeaten(UnionAdSlot adSlot) {
        // Beaten when the slot's bidding CPM exceeds the entry's CPM; for example, 12.5 against
        // "10" cuts the entry. A missing or unparsable CPM throws inside the try, and the method
        // then returns false, so the entry is loaded.
        boolean isBeaten = false;
        try {
            //分别和普通广告位进行cpm计算
            double _adxMaxCpm = AdStrategy.getBiddingCpm(adSlot.getSlotId());
            if (_adxMaxCpm > Double.parseDouble(adSlot.getCpm())) {
                isBeaten = true;
                return isBeaten;
            }
        } catch (Exception e) {
        }
        return isBeaten;
    }

    /**
     * 非全屏场景是否被截断逻辑
     */
    static boolean isBiddingBeaten(UnionAdSlot adSlot) {
        // Returns false when no full bidding slot exists (id below 0). Otherwise it takes the best
        // of the reward slots' bidding CPMs and the splash bidding CPM, starting from 0; for
        // example, rewards 8 and 15 and a splash of 11 give 15, which beats an entry CPM of "12".
        // Parse failures return false.
        boolean isBeaten = false;
        try {
            //非全屏视频的聚合
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0) { // 没有全屏视频广告位，不处理
                return isBeaten;
            }

            // 激励视频
            double _adxMaxCpm = 0;
            List<Long> rewardSlotIds = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            for (int i = 0; i < rewardSlotIds.size(); i++) {
                double _cpm = AdStrategy.getRewardBiddingCpm(rewardSlotIds.get(i));
                if (_cpm > _adxMaxCpm) {
                    _adxMaxCpm = _cpm;
                }
            }

            // 开屏
            _adxMaxCpm = Math.max(AdStrategy
                    .getBiddingCpm(AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId()), _adxMaxCpm);

            if (_adxMaxCpm > Double.parseDouble(adSlot.getCpm())) {
                isBeaten = true;
                return isBeaten;
            }
        } catch (Exception e) {
        }
        return isBeaten;
    }

    @Override
    public void onAdLoaded(final Object ad) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The success is counted before the await, so loaders that reach the
                        // barrier in the same round see it and skip their own loads.
                        requestCount += 1;

                        // 增加成功的计数
                        state.successCount.incrementAndGet();

                        barrier.await();
                        // The listener fires only once successes plus errors reach the slot's
                        // req_count, with a reward video for reward entries and a full-screen ad
                        // (a splash for "srw" entries) otherwise.
                        if (state.listener != null && (state.successCount.get() + state.errorCount.get() >= adSlot.getReq_count())){
                            // A reward ad from an "frw" entry is still cast to the full-screen
                            // type; an ad of neither type throws ClassCastException, which is
                            // caught and printed.
                            if (!"frw".equalsIgnoreCase(loadingType) && ad instanceof UnionRewardVideoAd) {
                                state.listener.onLoad((UnionRewardVideoAd) ad);
                            } else {
                                state.listener.onLoad((UnionFullScreenVideoAd) ad);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdLog.error(e.getMessage());
        }
    }

    /**
     * 发送信号：计入一次失败并等待屏障
     */
    void signalExhausted() {
        // Submitting keeps the caller, which may hold the barrier lock, from blocking in await.
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestCount += 1;
                            if (state.errorCount != null) state.errorCount.incrementAndGet();
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdLog.error(e.getMessage());
            }


        }
    }

    @Override
    public boolean isExhausted() {
        // Exhausted when no entries remain, which counts as a failure at the barrier. Without a
        // slot or listener it reports true without signalling the barrier.
        if (adSlot != null && state.listener != null) {
            if (waterfallItems != null && waterfallItems.size() != 0) {
                return false;
            }
            signalExhausted();
        }
        return true;
    }

    /**
     * While entries remain, this returns false and counts nothing. Once the list is empty, it
     * returns true and records a single error arrival.
     */
    @Override
    public boolean onAdError(final int code, final String message) {
        if (adSlot != null && state.listener != null) {
            if (waterfallItems != null && waterfallItems.size() != 0) {
                return false;
            }
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                requestCount += 1;
                                // 客户端错误递增
                                state.errorCount.incrementAndGet();
                                barrier.await();

                                // 通知线程也要做同步
                                if (state.listener != null) {
                                    synchronized (barrier) {
                                        // The first thread through the lock that sees enough
                                        // errors resets the count, so the rest see a lower count
                                        // and stay silent. For example, with req_count 2, two
                                        // loaders each failing raise the count to 2; the first one
                                        // in resets it to 0 and reports, and the second sees 0.
                                        if (state.errorCount.get() >= adSlot.getReq_count()) {
                                            // parties都在等待，可以开奖了
                                            // 可以通知失败了
                                            state.errorCount.set(0);
                                            state.listener.onError(code, message);
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdLog.error(e.getMessage());
                }
            }
        }
        // 最后一个返回true，不向下派发
        return true;
    }


    @Override
    public void restartWaterfall(String source) {

    }

    @Override
    public void onAdsCached(List<String> unitIds, UnionRewardVideoAd ad) {

    }

    @Override
    public void onTimeout() {

        try {
            // A timeout counts as a success, not an error, and is counted at once, before the
            // asynchronous barrier wait, so loaders past the barrier stop instead of loading
            // further entries.
            state.successCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        requestCount += 1;
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdLog.error(e.getMessage());
        }
    }

    @Override
    public void loadFromSource(String source, String sdkType) {

    }
}
