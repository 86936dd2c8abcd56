/*
 * Gives the app one shape for a feed ad from several ad networks. Per-network getters hand out the
 * network object behind the union ad, and AdInfo2 and the ranking strings describe it. Setters
 * attach the listeners that network adapters call back into. The nested listeners carry the load
 * answer, the show, click and render events, and the user's dislike choice.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * A feed (native or express) ad of any network, built into a view by the union SDK.
 */
public interface UnionFeedAd {
    AdInfo2 getAdInfo();

    String getCacheTime();

    String getCpm();

    /**
     * The GDT express loader calls this callback's onSelected when an express ad is closed, and
     * skips the call when it is null.
     */
    DislikeCallback getDislikeCallback();

    View getFeedAdView();

    NativeExpressADView getGdtExpressFeedAd();

    NativeUnifiedADData getGdtFeedAd();

    InteractionListener getInteractionListener();

    KsFeedAd getKsFeedAd();

    com.elravo.api.NativeAd getNoahFeedAd();

    String getSource();

    ExpressResponse getSspExpressFeedAd();

    NativeResponse getSspFeedAd();

    TTFeedAd getTTFeedAd();

    String getTitle();

    TTNativeExpressAd getTtNativeExpressAd();

    int getType();

    String getWfSort();

    boolean isValid();

    void render();

    void resume();

    void release();

    void setAdInfo(AdInfo2 adInfo);

    void setClickViews(List<View> views);

    void setDislikeCallback(DislikeCallback callback);

    void setGdtExpressFeedAd(NativeExpressADView ad);

    void setInteractionListener(InteractionListener listener);

    void setKsFeedAd(KsFeedAd ad);

    void setSspFeedAd(NativeResponse ad);

    void setTtNativeExpressAd(TTNativeExpressAd ad);

    String source();

    /** Show and click of the feed ad. */
    interface InteractionListener {
        /**
         * The adapters here always pass type 0. The Baidu native loader also passes a null view,
         * because its callbacks give back the network response, not a view.
         */
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onWatchVideoClick(View view);
    }

    /** The user's "not interested" choice. */
    interface DislikeCallback {
        /**
         * A closed GDT express ad arrives here as position 0, an empty value and enforce false.
         */
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }

    /** The answer to a feed load. */
    interface UnionFeedAdListener {
        /**
         * The feed loaders call this only when LoadAnswers.next returns false for their loader.
         */
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }
}
