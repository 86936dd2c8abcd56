package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.Comparator;

/**
 * Orders pooled ads of any kind by cpm, highest first.
 */
public class ComparatorSort implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        // b is compared before a so the higher cpm sorts first. Example: cpms 1.5 and 3 order as
        // 3, 1.5.
        return Double.compare(getCpm(b), getCpm(a));
    }

    /** The price of a pooled ad, 0 when it has none. */
    public static double getCpm(Object ad) {
        String cpm = null;
        if (ad instanceof UnionRewardVideoAd) {
            cpm = ((UnionRewardVideoAd) ad).getCpm();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            cpm = ((UnionFullScreenVideoAd) ad).getCpm();
        } else if (ad instanceof UnionSplashAd) {
            cpm = ((UnionSplashAd) ad).getCpm();
        }
        // A null cpm (any other ad type), an empty one or a non-numeric one all count as 0, so
        // those ads sort after any positive price.
        try {
            return Double.parseDouble(cpm);
        } catch (Exception e) {
            return 0;
        }
    }
}
