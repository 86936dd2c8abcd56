package com.lannevel.union.sdk.bidding2;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdLog;

/**
 * Reports that a slot falls back to its backup ad.
 */
final class AdTracker {
    private AdTracker() {
    }

    static void trackFallback(long slotId, UnionFullScreenVideoAd backup) {
        // A null backup is reported with an empty parameter map.
        AdLog.reportEvent("ad_fallback", backup == null ? null : backup.getAdInfo());
    }
}
