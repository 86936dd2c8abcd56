// Stand-in for the Baidu ad SDK's loader of feed ads.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import placeholder.Placeholders;

/**
 * Loads self-rendered and template-rendered feed ads for a placement: each load answers on the
 * main looper with one ad made from the request, or with no fill while {@link BDAdConfig#noFill}
 * is set.
 */
public class BaiduNativeManager {
    private final Context context;
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    /**
     * Always answers with exactly one ad, and its content comes only from the placement id; no
     * request leaves the device.
     */
    public void loadFeedAd(final FeedAdListener listener) {
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (BDAdConfig.noFill) {
                    listener.onNoAd(BDAdConfig.NO_FILL, "no fill");
                    return;
                }
                List<NativeResponse> ads = new ArrayList<>();
                ads.add(new XAdNativeResponse(placeId, listener));
                listener.onNativeLoad(ads);
            }
        });
    }

    public void loadExpressAd(final ExpressAdListener listener) {
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (BDAdConfig.noFill) {
                    listener.onNoAd(BDAdConfig.NO_FILL, "no fill");
                    return;
                }
                List<ExpressResponse> ads = new ArrayList<>();
                // The inner ad has no listener, so its own impression and click calls do nothing;
                // this template ad reports through its interaction listener instead.
                ads.add(new Express(context, new XAdNativeResponse(placeId, null)));
                listener.onNativeLoad(ads);
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNoAd(int code, String msg);

        void onADExposed(NativeResponse ad);

        void onAdClick(NativeResponse ad);
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNoAd(int code, String msg);
    }

    /** A template-rendered ad; rendering shows it (render success, exposure, click when asked). */
    static class Express implements ExpressResponse {
        private final NativeResponse data;
        private final View view;
        private ExpressInteractionListener listener;

        Express(Context context, NativeResponse data) {
            this.data = data;
            view = Placeholders.block(context, data.getTitle());
        }

        @Override
        public NativeResponse getAdData() {
            return data;
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public boolean isAdAvailable() {
            return true;
        }

        @Override
        public void render() {
            BDAdConfig.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    // Reports a size of 0 by 0 rather than a measured one.
                    listener.onAdRenderSuccess(view, 0, 0);
                    listener.onAdExposed();
                    if (BDAdConfig.clickOnShow) {
                        listener.onAdClick();
                    }
                }
            });
        }

        /**
         * The close, privacy and dislike listeners are ignored here, so none of their callbacks
         * ever fire.
         */
        @Override
        public void setAdCloseListener(ExpressCloseListener listener) {
        }

        @Override
        public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
        }

        @Override
        public void setAdDislikeListener(ExpressDislikeListener listener) {
        }

        @Override
        public void setInteractionListener(ExpressInteractionListener listener) {
            this.listener = listener;
        }
    }
}
