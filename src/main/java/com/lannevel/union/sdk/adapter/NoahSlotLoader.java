package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdLoadState;

/**
 * Loads the Noah ("noah") network's ads for the union SDK.
 */
public final class NoahSlotLoader {
    private NoahSlotLoader() {
    }

    public static void load(long slotId, UnionRewardVideoAd head, UnionRewardVideoAd backup) {
    }

    public static void loadAdxSlot(UnionAdSlot slot, AdLoadState state) {
    }
}
