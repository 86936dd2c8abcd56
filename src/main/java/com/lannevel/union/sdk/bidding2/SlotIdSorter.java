/*
 * Sorts a list of slot ids in place, in ascending numeric order.
 */
package com.lannevel.union.sdk.bidding2;

import java.util.Collections;
import java.util.List;

/**
 * Orders slot ids, lowest first.
 */
final class SlotIdSorter {
    private SlotIdSorter() {
    }

    static void sortSlotIds(List<Long> slotIds) {
        Collections.sort(slotIds);
    }
}
