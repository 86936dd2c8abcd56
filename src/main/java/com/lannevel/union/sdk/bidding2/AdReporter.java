/*
 * Reports a slot's delivered ad through the report AdLog, either with the ad's own info or, for
 * reportSlot, with only the slot id set.
 */
package com.lannevel.union.sdk.bidding2;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.report.AdLog;

/**
 * Reports which cached ad a slot delivered.
 */
final class AdReporter {
    private AdReporter() {
    }

    static void report(UnionFullScreenVideoAd ad) {
        AdLog.reportEvent("ad_deliver", ad.getAdInfo());
    }

    static void reportSlot(long slotId) {
        AdInfo2 info = new AdInfo2();
        info.slotId = slotId;
        AdLog.reportEvent("ad_deliver_slot", info);
    }
}
