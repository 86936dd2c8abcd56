// Stand-in for the Kuaishou ad SDK's feed ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.Map;

public interface KsFeedAd {
    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    /** The ad's view (the same one on each call); the ad shows once it is attached to a window. */
    View getFeedView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
