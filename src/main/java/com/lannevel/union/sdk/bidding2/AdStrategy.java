package com.lannevel.union.sdk.bidding2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.List;

/**
 * Which extra pools take part in picking a cached ad: a pool is on when the ad settings name its
 * slot.
 */
public final class AdStrategy {
    static final int MATERIAL_TYPE_DEFAULT = 0;

    private AdStrategy() {
    }

    static boolean isBiddingEnabled() {
        return AdTool.getAdTool().getAdxManager().getBiddingSlotId() > 0;
    }

    static boolean isHighestEnabled() {
        return AdTool.getAdTool().getAdxManager().getHighestSlotId() > 0;
    }

    static boolean isOtherEnabled() {
        return AdTool.getAdTool().getAdxManager().getOtherAdSlotId() > 0;
    }

    static boolean isFallbackEnabled() {
        return !AdPool.fallbackRewardAds.isEmpty();
    }

    /** The best price pooled for the slot among its full-screen and splash ads. */
    public static double getBiddingCpm(long slotId) {
        return Math.max(bestCpm(AdPool.fullScreenAds.get(slotId)), bestCpm(AdPool.splashAds.get(slotId)));
    }

    /** The best price pooled for the slot among its reward videos. */
    public static double getRewardBiddingCpm(long slotId) {
        return bestCpm(AdPool.rewardAds.get(slotId));
    }

    private static double bestCpm(List<?> pool) {
        return pool == null || pool.isEmpty() ? 0 : ComparatorSort.getCpm(pool.get(0));
    }

    static boolean isFullScreenBidding() {
        return AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() > 0;
    }
}
