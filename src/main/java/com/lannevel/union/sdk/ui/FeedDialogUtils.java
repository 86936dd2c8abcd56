package com.lannevel.union.sdk.ui;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;

/**
 * What follows a closed reward video: the app's listener hears the close.
 */
public final class FeedDialogUtils {
    private FeedDialogUtils() {
    }

    /**
     * Only passes the close on to the listener. A null listener means nothing happens.
     */
    public static void showAgainDialog(UnionRewardVideoAd.UnionRewardAdInteractionListener listener, AdInfo2 adInfo) {
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
