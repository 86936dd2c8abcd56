package com.lannevel.union.sdk.bidding2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad picked for a slot together with the head of the slot's backup pool.
 */
final class AdSlotMap {
    static final String PRIMARY_KEY = "primary";
    static final String SECONDARY_KEY = "secondary";

    private AdSlotMap() {
    }

    @SuppressWarnings("unchecked")
    static <T> Map<String, T> createSlotAdMap(long slotId, T primary) {
        Map<String, T> map = new HashMap<>();
        map.put(PRIMARY_KEY, primary);
        // The backup ad is only peeked, not removed. With no backup, the map has no secondary key.
        List<?> backup = AdPool.fullScreenBackupAds.get(slotId);
        if (backup != null && !backup.isEmpty()) {
            // Unchecked: the backup pool holds full-screen ads. If T is another type, the failure
            // shows up where the caller reads the value, not here.
            map.put(SECONDARY_KEY, (T) backup.get(0));
        }
        return map;
    }
}
