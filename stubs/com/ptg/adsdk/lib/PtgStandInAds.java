/*
 * Stand-in for the PTG ad SDK's ad serving: a load answers on the main looper with an ad made from
 * the request (slot id, accepted size, a request number); showing an ad plays the callbacks in the
 * SDK's order. Its pictures are plain one-colour images that load with no network; the views the
 * SDK draws itself are plain blocks with the ad's title.
 */
package com.ptg.adsdk.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ptg.adsdk.lib.interf.NativeAdvertData;
import com.ptg.adsdk.lib.interf.PtgNativeExpressAd;
import com.ptg.adsdk.lib.interf.PtgRewardVideoAd;
import com.ptg.adsdk.lib.interf.PtgSplashAd;
import com.ptg.adsdk.lib.model.AdBidLossReason;
import com.ptg.adsdk.lib.model.AdError;
import com.ptg.adsdk.lib.model.AdSlot;
import com.ptg.adsdk.lib.model.PtgImageInfo;
import com.ptg.adsdk.lib.provider.PtgAdNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import placeholder.Placeholders;

public class PtgStandInAds {

    /** How long a rewarded video plays, and a splash stays, before it ends by itself. */
    public static final long VIDEO_MILLIS = 15000L;
    public static final long SPLASH_MILLIS = 5000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    /** What every ad has: its id from the request, its price, and its bid notices. */
    public static class Ad {
        protected final String adId;
        protected final AdSlot slot;
        protected boolean ready = true;
        public Integer winPrice;
        public String lossCode;

        Ad(AdSlot slot) {
            this.slot = slot;
            this.adId = slot.getPtgSlotId() + "-" + REQUESTS.incrementAndGet();
        }

        public String getAdId() {
            return adId;
        }

        public String getTitle() {
            return "PTG ad " + adId;
        }

        public double getEcpm() {
            return 0d;
        }

        public void notifyBidWin(int price, double secondPrice) {
            winPrice = price;
        }

        public void notifyBidLoss(AdBidLossReason reason) {
            lossCode = reason.getLossCode();
        }

        public boolean isReady() {
            return ready;
        }

        public void destroy() {
            ready = false;
        }
    }

    /** A self-rendered native ad: an image ad, or a video ad with its cover. */
    public static class NativeAd extends Ad implements PtgNativeExpressAd, NativeAdvertData, PtgNativeExpressAd.CustomizeVideo {
        private final boolean video;
        private AdInteractionListener listener;
        public final List<String> videoReports = new ArrayList<>();

        public NativeAd(AdSlot slot, boolean video) {
            super(slot);
            this.video = video;
        }

        @Override
        public NativeAdvertData getAdvertData() {
            return this;
        }

        @Override
        public boolean isVideo() {
            return video;
        }

        @Override
        public void registerAdvertViews(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView) {
            List<View> views = new ArrayList<>();
            if (clickViews != null) {
                views.addAll(clickViews);
            }
            if (creativeViews != null) {
                views.addAll(creativeViews);
            }
            for (View view : views) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                });
            }
            MAIN.post(() -> {
                if (listener != null && ready) {
                    listener.onAdShow();
                }
            });
        }

        @Override
        public void setExpressInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public CustomizeVideo getCustomizeVideo() {
            return video ? this : null;
        }

        @Override
        public String getStyle() {
            return "301";
        }

        @Override
        public int getWidth() {
            return slot.getWidth() > 0 ? slot.getWidth() : 1280;
        }

        @Override
        public int getHeight() {
            return slot.getHeight() > 0 ? slot.getHeight() : 720;
        }

        @Override
        public String getDesc() {
            return "slot " + slot.getPtgSlotId();
        }

        @Override
        public String getLogo() {
            return Placeholders.LOGO;
        }

        @Override
        public String getVideoCover() {
            return video ? Placeholders.COVER : null;
        }

        @Override
        public List<PtgImageInfo> getImageList() {
            return video ? Collections.emptyList() : Collections.singletonList(new PtgImageInfo(Placeholders.COVER, getWidth(), getHeight()));
        }

        @Override
        public String getVideoUrl() {
            // The .invalid domain is reserved and never resolves, so anything that fetches this
            // URL fails, unlike the URL of a real ad's video.
            return "https://ad.ptg.invalid/" + adId + "/video.mp4";
        }

        @Override
        public String getCoverUrl() {
            return getVideoCover();
        }

        @Override
        public void reportVideoStart() {
            videoReports.add("start");
        }

        @Override
        public void reportVideoPause() {
            videoReports.add("pause");
        }

        @Override
        public void reportVideoComplete() {
            videoReports.add("complete");
        }
    }

    /** A rewarded video: shown over the activity, a click on it is a bar click, it ends by itself. */
    public static class RewardAd extends Ad implements PtgRewardVideoAd {
        private RewardAdInteractionListener listener;

        RewardAd(AdSlot slot) {
            super(slot);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            if (!ready || listener == null) {
                return;
            }
            ready = false;
            final ViewGroup content = activity.findViewById(android.R.id.content);
            final FrameLayout player = new FrameLayout(activity);
            player.setOnClickListener(v -> listener.onAdVideoBarClick());
            player.addView(Placeholders.block(activity, getTitle()), new ViewGroup.LayoutParams(-1, -1));
            content.addView(player, new ViewGroup.LayoutParams(-1, -1));
            MAIN.post(() -> {
                listener.onAdShow();
                listener.onVideoStart();
            });
            final Runnable end = () -> {
                listener.onVideoComplete();
                Bundle extra = new Bundle();
                extra.putString("ad_id", adId);
                listener.onRewardVerify(true, extra);
                content.removeView(player);
                listener.onAdClose();
            };
            MAIN.postDelayed(end, VIDEO_MILLIS);
            // Closing before the end leaves without the reward.
            TextView close = new TextView(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                MAIN.removeCallbacks(end);
                content.removeView(player);
                listener.onAdClose();
            });
            player.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
    }

    /** A splash: drawn into the host's container with a skip button; it ends after its time. */
    public static class SplashAd extends Ad implements PtgSplashAd {
        private AdInteractionListener listener;
        private Runnable timeOver;

        SplashAd(AdSlot slot) {
            super(slot);
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showAd(ViewGroup container) {
            if (!ready || listener == null) {
                return;
            }
            ready = false;
            Context context = container.getContext();
            FrameLayout ad = new FrameLayout(context);
            ad.setOnClickListener(v -> listener.onAdClicked());
            ad.addView(Placeholders.block(context, getTitle()), new ViewGroup.LayoutParams(-1, -1));
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setOnClickListener(v -> {
                MAIN.removeCallbacks(timeOver);
                listener.onAdSkip();
            });
            ad.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
            listener.onRenderSuccess();
            MAIN.post(() -> listener.onAdShow());
            timeOver = () -> listener.onAdTimeOver();
            MAIN.postDelayed(timeOver, SPLASH_MILLIS);
        }
    }

    static class Loader implements PtgAdNative {

        private static AdError check(AdSlot slot) {
            if (PtgAdSdk.getConfig() == null) {
                return new AdError(40001, "sdk not init");
            }
            if (slot == null || slot.getPtgSlotId() == null || slot.getPtgSlotId().isEmpty()) {
                return new AdError(40002, "slot id empty");
            }
            // Fill here depends only on the static noFill flag, with no server request; a real
            // load goes over the network and can also fail for network reasons.
            return PtgAdSdk.noFill ? new AdError(40004, "no fill") : null;
        }

        @Override
        public void loadNativeExpressAd(Context context, AdSlot slot, NativeExpressAdListener listener) {
            MAIN.post(() -> {
                AdError error = check(slot);
                if (error != null) {
                    listener.onError(error);
                } else {
                    // The slot decides the creative, as the SDK's server does: a video slot (one whose
                    // id names video) gets a video ad, any other an image ad.
                    listener.onNativeExpressAdLoad(new NativeAd(slot, slot.getPtgSlotId().contains("video")));
                }
            });
        }

        @Override
        public void loadRewardVideoAd(Context context, AdSlot slot, RewardVideoAdListener listener) {
            MAIN.post(() -> {
                AdError error = check(slot);
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onRewardVideoAdLoad(new RewardAd(slot));
                }
            });
        }

        @Override
        public void loadSplashAd(Context context, AdSlot slot, SplashAdListener listener) {
            MAIN.post(() -> {
                AdError error = check(slot);
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSplashAdLoad(new SplashAd(slot));
                }
            });
        }
    }
}
