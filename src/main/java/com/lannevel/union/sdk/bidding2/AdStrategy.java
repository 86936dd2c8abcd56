package com.lannevel.union.sdk.bidding2;

import com.lannevel.adx.sdk.AdTool;

/**
 * Which extra pools take part in picking a cached ad: a pool is on when the ad settings name its
 * slot.
 */
final class AdStrategy {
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

    static boolean isFullScreenBidding() {
        return AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() > 0;
    }
}
