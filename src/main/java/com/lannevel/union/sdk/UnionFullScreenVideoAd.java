package com.lannevel.union.sdk;

import com.lannevel.union.sdk.adinfo.AdInfo2;

/**
 * A loaded full-screen (interstitial) video of any network.
 */
public interface UnionFullScreenVideoAd {
    AdInfo2 getAdInfo();

    String getCpm();

    String getCacheTime();

    String getWfSort();

    /** The answer to a full-screen video load. */
    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        /**
         * The adapters set the ad info on the wrapper before handing it on.
         */
        void onLoad(UnionFullScreenVideoAd ad);
    }
}
