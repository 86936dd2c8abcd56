package com.lannevel.union.sdk;

import android.view.View;

/**
 * A banner ad of any network.
 */
public interface UnionBannerAd {
    /** The network's banner view, to be added to the app's layout. */
    View getBannerView();

    /** The answer to a banner load. */
    interface UnionBannerAdListener {
        /**
         * The adapters skip this call when their loader moves on to another network instead.
         */
        void onError(int code, String message);

        void onLoad(UnionBannerAd ad);
    }
}
