package com.lannevel.union.sdk;

/**
 * A banner ad of any network.
 */
public interface UnionBannerAd {
    /** The answer to a banner load. */
    interface UnionBannerAdListener {
        void onError(int code, String message);
    }
}
