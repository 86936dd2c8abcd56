package com.lannevel.union.sdk.bidding2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.List;
import java.util.Map;

/**
 * Which extra pools take part in picking a cached ad: a pool is on when the ad settings name its
 * slot and it holds ads.
 */
public final class AdStrategy {
    static final int MATERIAL_TYPE_DEFAULT = 0;

    private AdStrategy() {
    }

    static boolean isBiddingEnabled() {
        return hasAds(AdPool.rewardAds, AdTool.getAdTool().getAdxManager().getBiddingSlotId());
    }

    static boolean isHighestEnabled() {
        return hasAds(AdPool.highestSlotAds, AdTool.getAdTool().getAdxManager().getHighestSlotId());
    }

    static boolean isOtherEnabled() {
        return hasAds(AdPool.rewardAds, AdTool.getAdTool().getAdxManager().getOtherAdSlotId());
    }

    private static boolean hasAds(Map<Long, ? extends List<?>> pool, long slotId) {
        // A slot id of 0 or below means the slot is not set, so that pool is off.
        return slotId > 0 && pool.containsKey(slotId) && !pool.get(slotId).isEmpty();
    }

    static boolean isFallbackEnabled() {
        return !AdPool.fallbackRewardAds.isEmpty();
    }

    /** The best price pooled for the slot among its full-screen and splash ads. */
    public static double getBiddingCpm(long slotId) {
        // A missing or empty pool counts as 0, so the result is 0 when neither pool has ads.
        return Math.max(bestCpm(AdPool.fullScreenAds.get(slotId)), bestCpm(AdPool.splashAds.get(slotId)));
    }

    /** The best price pooled for the slot among its reward videos. */
    public static double getRewardBiddingCpm(long slotId) {
        return bestCpm(AdPool.rewardAds.get(slotId));
    }

    private static double bestCpm(List<?> pool) {
        // The head counts as the best price. Lists filled through AdPool.put are kept sorted that
        // way.
        return pool == null || pool.isEmpty() ? 0 : ComparatorSort.getCpm(pool.get(0));
    }

    static boolean isFullScreenBidding() {
        // This looks at the setting only, not at whether any ads are pooled.
        return AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() > 0;
    }
}
