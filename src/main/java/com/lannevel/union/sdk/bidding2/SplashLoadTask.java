/*
 * Runs one splash load for the waterfall entry at index in bsoList, using a clone of baseSlot,
 * through AdPool.loadWfSlot with the given timeout. Error, load and timeout each bump the shared
 * counter and pass the new count, with loadCount, to AdPool.notifySplashResult, so tasks sharing
 * one counter report in turn. A loaded ad is first stored in AdPool.splashAds under the slot id
 * and the list is re-sorted. Exceptions thrown while starting the load are swallowed, so no count
 * is added in that case.
 */
package com.lannevel.union.sdk.bidding2;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class SplashLoadTask implements Runnable {

    final AdPool pool;
    final UnionAdSlot baseSlot;
    final List<AdSetting.Data.As.Wf.Bso> bsoList;
    final int index;
    /**
     * Handed in by the creator and incremented by this task's callbacks. Its new value goes to
     * notifySplashResult alongside loadCount.
     */
    final AtomicInteger counter;
    final UnionSplashAd.UnionSplashAdListener listener;
    final int loadCount;
    final long timeout;

    SplashLoadTask(AdPool pool, UnionAdSlot baseSlot, List<AdSetting.Data.As.Wf.Bso> bsoList, int index, AtomicInteger counter,
                   UnionSplashAd.UnionSplashAdListener listener, int loadCount, long timeout) {
        this.pool = pool;
        this.baseSlot = baseSlot;
        this.bsoList = bsoList;
        this.index = index;
        this.counter = counter;
        this.listener = listener;
        this.loadCount = loadCount;
        this.timeout = timeout;
    }

    public final void run() {

        try {
            // 每次加载使用 slot 的副本
            final UnionAdSlot slot = baseSlot.clone();
            AdPool.loadWfSlot(slot, bsoList.get(index), new UnionSplashAd.UnionSplashAdListener() {

                public final void onError(int code, String msg) {
                    AdPool.notifySplashResult(pool, slot.getSlotId(), listener, loadCount, counter.incrementAndGet());
                }

                public final boolean isSupportZoomOut() {
                    return false;
                }

                // The count is taken before the ad is stored, but notifySplashResult runs only
                // after this ad is in the slot's sorted list.
                public final void onLoad(final UnionSplashAd splashAd) {
                    int currentCount = counter.incrementAndGet();
                    // The first ad for a slot id creates its list, and later ones append to it.
                    if (!AdPool.splashAds.containsKey(slot.getSlotId())) {
                        List<UnionSplashAd> splashAds = new ArrayList<>();
                        splashAds.add(splashAd);
                        AdPool.splashAds.put(slot.getSlotId(), splashAds);
                    } else {
                        AdPool.splashAds.get(slot.getSlotId()).add(splashAd);
                    }
                    Collections.sort(AdPool.splashAds.get(slot.getSlotId()), new ComparatorSort());
                    splashAd.getAdInfo().toString();
                    AdPool.notifySplashResult(pool, slot.getSlotId(), listener, loadCount, currentCount);
                }

                public final void onTimeout() {
                    int currentCount = counter.incrementAndGet();
                    AdPool.notifySplashResult(pool, slot.getSlotId(), listener, loadCount, currentCount);
                }

                public final void onZoomOut() {
                }
            }, timeout);
        } catch (Exception e) {
        }
    }
}
