package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.AdLoader;

/**
 * Loads the Liquid ADX entries of the bidding dispatch.
 */
public final class AdxSlotLoader {
    /**
     * Only static loaders.
     */
    private AdxSlotLoader() {
    }

    /** Loads a reward video of an ADX waterfall entry; the loader hears failures and placeholders. */
    public static void loadRewardVideo(UnionAdSlot slot, String adxName, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       AdLoader loader, long timeoutMs) {
        // The bridge is always asked with preload false.
        com.lannevel.union.sdk.bridge.AdxSlotLoader.loadRewardVideoAd2(slot, adxName, listener, loader, false);
    }

    /**
     * Loads an ADX slot for the dispatcher, handed the preload flag and the reward and full-screen
     * listeners; the exchange's reward video reaches the reward listener.
     */
    public static void loadSlot(UnionAdSlot slot, String adxName, Object isPreload, Object rewardListener, Object fullScreenListener) {
        // rewardListener must be a UnionRewardVideoAdListener or null, or this cast throws
        // ClassCastException. No loader is passed, so the bridge has no loader to move on to
        // another network.
        com.lannevel.union.sdk.bridge.AdxSlotLoader.loadRewardVideoAd2(slot, adxName, (UnionRewardVideoAd.UnionRewardVideoAdListener) rewardListener, null, false);
    }
}
