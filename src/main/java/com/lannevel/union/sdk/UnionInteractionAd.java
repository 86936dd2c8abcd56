package com.lannevel.union.sdk;

import android.app.Activity;

/**
 * An interaction (interstitial) ad of any network.
 */
public interface UnionInteractionAd {
    /** Shows the network's interstitial over the activity. */
    void show(Activity activity);

    /** The answer to an interaction ad load. */
    interface UnionInteractionAdListener {
        void onError(int code, String message);

        /**
         * The Baidu and GDT interstitials handed here ignore the activity passed to show.
         */
        void onLoad(UnionInteractionAd ad);
    }
}
