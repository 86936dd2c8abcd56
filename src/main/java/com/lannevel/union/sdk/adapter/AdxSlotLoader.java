package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;

/**
 * Loads the Liquid ADX entries of the bidding dispatch.
 */
public final class AdxSlotLoader {
    private AdxSlotLoader() {
    }

    /** Loads an ADX slot for the dispatcher; the states are the load's listeners. */
    public static void loadSlot(UnionAdSlot slot, String adxName, Object state1, Object state2, Object state3) {
    }
}
