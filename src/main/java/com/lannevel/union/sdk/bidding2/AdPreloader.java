/*
 * Preloads ads for the slot id that getOtherAdSlotId returns by starting one load per waterfall
 * entry from getDsoList. preload() returns without loading in three cases: while the static
 * preloading flag is set, when the fallback reward list or that slot's full-screen list already
 * holds at least the configured multi-cache size, or when the entry list is null or empty. Each
 * entry gets its own reward and full-screen listener in one AdLoadState. Entries whose vat is "fs"
 * go through loadBiddingSlot and the rest through loadAdxSlot. A loaded ad is appended to its
 * AdPool list, and that list is re-sorted with ComparatorSort.
 */
package com.lannevel.union.sdk.bidding2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdLoadState;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * Fills AdPool.fallbackRewardAds and AdPool.fullScreenAds from the waterfall entries of the
 * "other" ad slot id. Each entry is loaded once per call.
 */
public final class AdPreloader {

    /**
     * Shared by all calls. It is set while the loop dispatches and cleared by any of the four
     * listener callbacks, error or load, so a second preload() returns at once until one of the
     * loads reports back.
     */
    public static boolean preloading = false;

    public static void preload() {

        if (preloading) {
            return;
        }

        final long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        int vivoSdkCacheCount = AdTool.getAdTool().getAdxManager().getVivoMultiCacheSize(slotId);
        // Either pool at the limit stops the whole preload. With a cache size of 2 and two
        // fallback reward ads held, this returns even if the full-screen list is empty. A size of
        // 0 or below always returns here.
        if (AdPool.fallbackRewardAds.size() >= vivoSdkCacheCount || AdPool.listOf(AdPool.fullScreenAds, slotId).size() >= vivoSdkCacheCount) {
            return;
        }

        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getDsoList(slotId);
        if (bsoList == null || bsoList.size() == 0) {
            return;
        }

        // One slot object, with a count of 1, is set up for every entry: each iteration overwrites
        // wf_switch, valid time, unit id and is_fs, and dispatches a copy, which the network
        // still reads when its ad arrives.
        final UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setAdCount(1)
                .build();

        for (int adIndex = 0; adIndex < bsoList.size(); adIndex++) {
            preloading = true;
            AdSetting.Data.As.Wf.Bso bso = bsoList.get(adIndex);
            final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {

                public final void onError(int code, String msg) {
                    preloading = false;
                }

                public final void onLoad(final UnionRewardVideoAd rewardVideoAd) {
                    try {
                        preloading = false;
                        String extraStr = rewardVideoAd.getAdInfo().extra;
                        AdPool.fallbackRewardAds.add(rewardVideoAd);
                        // Sorting after every add keeps the list in ComparatorSort order after
                        // each insertion.
                        Collections.sort(AdPool.fallbackRewardAds, new ComparatorSort());
                    } catch (Exception e) {
                    }
                }
            };

            final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fsListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                public final void onError(int code, String msg) {
                    preloading = false;
                }

                public final void onLoad(final UnionFullScreenVideoAd fullScreenVideoAd) {
                    try {
                        preloading = false;
                        String extraStr = fullScreenVideoAd.getAdInfo().extra;
                        AdPool.listOf(AdPool.fullScreenAds, slotId).add(fullScreenVideoAd);
                        Collections.sort(AdPool.listOf(AdPool.fullScreenAds, slotId), new ComparatorSort());
                    } catch (Exception e) {
                    }
                }
            };

            String unitId = bso.getSi();
            slot.setWf_switch("3");
            slot.setValid_time(bso.getVt());
            slot.setUnitId(unitId);
            final AdTypeInfo adTypeInfo = new AdTypeInfo();
            adTypeInfo.setSt(slot.getSlotType());
            adTypeInfo.setUnitId(unitId);
            adTypeInfo.setValid_time(bso.getVt());
            adTypeInfo.setSource(bso.getId());
            String vat = bso.getVat();
            // A null vat makes equalsIgnoreCase return false, so such entries get "0" here and go
            // to loadAdxSlot below.
            if ("fs".equalsIgnoreCase(vat)) {
                slot.setIs_fs("1");
            } else {
                slot.setIs_fs("0");
            }
            AdLoadState loadState = AdLoadState.create(true, rewardListener, fsListener, null, null);
            if ("fs".equalsIgnoreCase(bso.getVat())) {
                AdSlotDispatcher.loadBiddingSlot(slot.clone(), loadState, adTypeInfo);
            } else {
                AdSlotDispatcher.loadAdxSlot(slot.clone(), loadState, adTypeInfo);
            }
        }
    }
}
