package com.lannevel.union.sdk;

/**
 * An interaction (interstitial) ad of any network.
 */
public interface UnionInteractionAd {
    /** The answer to an interaction ad load. */
    interface UnionInteractionAdListener {
        void onError(int code, String message);
    }
}
