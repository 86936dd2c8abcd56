// Stand-in for the ad objects of the ByteDance ad SDK (the SDK's own classes are hidden).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import placeholder.Placeholders;

/**
 * One loaded ad, made from its request: the code id, the sizes and a new request id. Showing it
 * plays the callbacks of its kind on the main looper. Tests may change the public fields (kind of
 * creative, download or landing page) before the ad is bound.
 */
public class TTAdImpl {
    final Context context;
    final AdSlot slot;
    final Map<String, Object> mediaExtra = new HashMap<>();
    /** 3 opens a landing page, 4 downloads an app. */
    public int interactionType = TTAdSdk.appAds ? 4 : 3;
    /** 3 large image, 4 three images, 15 video. */
    public int imageMode = 3;
    public String title;
    TTAppDownloadListener downloadListener;
    private FrameLayout view;

    /**
     * Every ad gets a new random request id and its code id as tag_id, and its title comes from
     * the code id alone, not from any server.
     */
    TTAdImpl(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        mediaExtra.put("request_id", UUID.randomUUID().toString());
        mediaExtra.put("tag_id", slot.codeId);
        title = "Ad " + slot.codeId;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public int getInteractionType() {
        return interactionType;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    FrameLayout view() {
        if (view == null) {
            view = new FrameLayout(context);
        }
        return view;
    }

    /** Makes the ad's view the one the SDK draws itself, as a plain block with the ad's title. */
    FrameLayout block() {
        view().addView(Placeholders.block(context, title), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Self-rendered feed ad. */
    public static class Feed extends TTAdImpl implements TTFeedAd {
        private VideoAdListener videoListener;

        Feed(Context context, AdSlot slot) {
            super(context, slot);
        }

        /**
         * Reports onAdShow on the next main-looper turn after registration, whether or not the
         * views are on screen, unlike the SDK, which waits for the ad to be exposed.
         */
        @Override
        public void registerViewForInteraction(final ViewGroup container, List<View> clickViews,
                                               List<View> creativeViews, final AdInteractionListener listener) {
            List<View> views = new ArrayList<>();
            views.addAll(clickViews == null ? Collections.<View>emptyList() : clickViews);
            views.addAll(creativeViews == null ? Collections.<View>emptyList() : creativeViews);
            // A tap on the ad's body (its container) is a body click, a tap on any other view (a
            // button) a creative click.
            for (View v : views) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (clicked == container) {
                            listener.onAdClicked(clicked, Feed.this);
                        } else {
                            listener.onAdCreativeClick(clicked, Feed.this);
                        }
                    }
                });
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(Feed.this);
                    // Video callbacks fire only in mode 15 with a video listener set, and load,
                    // start and complete all fire in the same turn, with no progress in between.
                    if (videoListener != null && getImageMode() == 15) {
                        videoListener.onVideoLoad(Feed.this);
                        videoListener.onVideoAdStartPlay(Feed.this);
                    }
                    if (TTAdSdk.clickOnShow) {
                        listener.onAdClicked(container, Feed.this);
                    }
                    if (videoListener != null && getImageMode() == 15) {
                        videoListener.onVideoAdComplete(Feed.this);
                    }
                }
            });
        }

        @Override
        public int getImageMode() {
            return imageMode;
        }

        @Override
        public List<TTImage> getImageList() {
            List<TTImage> images = new ArrayList<>();
            for (int i = 0; i < (imageMode == 4 ? 3 : 1); i++) {
                images.add(new TTImage(Placeholders.COVER));
            }
            return images;
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(Placeholders.ICON);
        }

        @Override
        public TTImage getVideoCoverImage() {
            return new TTImage(Placeholders.COVER);
        }

        @Override
        public Bitmap getAdLogo() {
            byte[] png = Base64.decode(Placeholders.LOGO.substring(Placeholders.LOGO.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDescription() {
            return "Description of " + title;
        }

        @Override
        public String getButtonText() {
            return interactionType == 4 ? "Download" : "View";
        }

        @Override
        public View getAdView() {
            return imageMode == 15 ? view() : null;
        }

        @Override
        public double getVideoDuration() {
            // A fixed 15 seconds for a video ad, 0 for any other mode.
            return imageMode == 15 ? 15 : 0;
        }

        @Override
        public ComplianceInfo getComplianceInfo() {
            if (interactionType != 4) {
                return null;
            }
            return new ComplianceInfo() {
                public String getDeveloperName() {
                    return "Developer of " + title;
                }

                public String getAppName() {
                    return title;
                }

                public String getAppVersion() {
                    return "1.0";
                }

                public String getPrivacyUrl() {
                    return "tt://" + slot.codeId + "/privacy";
                }

                public String getPermissionUrl() {
                    return "tt://" + slot.codeId + "/permissions";
                }

                public String getFunctionDescUrl() {
                    return "tt://" + slot.codeId + "/functions";
                }
            };
        }

        @Override
        public TTAdDislike getDislikeDialog(Activity activity) {
            return new Dislike();
        }

        @Override
        public void setVideoAdListener(VideoAdListener listener) {
            videoListener = listener;
        }

        /**
         * The flag is ignored, since no video actually plays here.
         */
        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        /**
         * Releases nothing, since this ad holds nothing to release.
         */
        @Override
        public void destroy() {
        }
    }

    /** Draw (full-page video) feed ad. */
    public static class Draw extends Feed implements TTDrawFeedAd {
        Draw(Context context, AdSlot slot) {
            super(context, slot);
            imageMode = 15;
        }
    }

    /** Dislike dialog: shown, then the user's first reason is selected. */
    static class Dislike implements TTAdDislike {
        private DislikeInteractionCallback callback;

        @Override
        public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void showDislikeDialog() {
            // Nothing appears on screen: the callback gets onShow and then at once the first
            // reason, so onCancel never comes.
            if (callback != null) {
                callback.onShow();
                callback.onSelected(0, "Not interested", false);
            }
        }
    }

    /** Template-rendered ad; rendering shows it. */
    public static class Express extends TTAdImpl implements TTNativeExpressAd {
        private ExpressAdInteractionListener listener;
        private ExpressVideoAdListener videoListener;

        Express(Context context, AdSlot slot) {
            super(context, slot);
            block();
        }

        @Override
        public View getExpressAdView() {
            return view();
        }

        @Override
        public void render() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    // Width and height are the view's current size, which is 0 if it has not been
                    // laid out yet.
                    listener.onRenderSuccess(view(), view().getWidth(), view().getHeight());
                    listener.onAdShow(view(), interactionType);
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                        videoListener.onVideoAdStartPlay();
                    }
                    if (TTAdSdk.clickOnShow) {
                        listener.onAdClicked(view(), interactionType);
                    }
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }
            });
        }

        /**
         * Releases nothing, since this ad holds nothing to release.
         */
        @Override
        public void destroy() {
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideoAdListener(ExpressVideoAdListener listener) {
            videoListener = listener;
        }

        /**
         * The callback is ignored, so a template ad never reports a dislike in this stub.
         */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {

        }
    }

    /** Reward video: showing it plays show, click when asked, complete, reward and close. */
    public static class Reward extends TTAdImpl implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        Reward(Context context, AdSlot slot) {
            super(context, slot);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final RewardAdInteractionListener l = listener;
            post(new Runnable() {
                @Override
                public void run() {
                    if (l == null) {
                        return;
                    }
                    l.onAdShow();
                    if (TTAdSdk.clickOnShow) {
                        l.onAdVideoBarClick();
                    }
                    l.onVideoComplete();
                    // The reward is always verified, with amount 1 and the name reward, and it
                    // arrives at once, as if the whole video were watched.
                    l.onRewardVerify(true, 1, "reward", 0, "");
                    l.onRewardArrived(true, 0, new Bundle());
                    l.onAdClose();
                }
            });
        }
    }

    /** Full-screen video: showing it plays show, click when asked, complete and close. */
    public static class FullScreen extends TTAdImpl implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        FullScreen(Context context, AdSlot slot) {
            super(context, slot);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            final FullScreenVideoAdInteractionListener l = listener;
            post(new Runnable() {
                @Override
                public void run() {
                    if (l == null) {
                        return;
                    }
                    l.onAdShow();
                    if (TTAdSdk.clickOnShow) {
                        l.onAdVideoBarClick();
                    }
                    l.onVideoComplete();
                    l.onAdClose();
                }
            });
        }
    }

    /** Splash ad: it shows once its view is attached, then closes when its time is over. */
    public static class Splash extends TTAdImpl implements CSJSplashAd {
        private SplashAdListener listener;

        Splash(Context context, AdSlot slot) {
            super(context, slot);
            block().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            listener.onSplashAdShow(Splash.this);
                            if (TTAdSdk.clickOnShow) {
                                listener.onSplashAdClick(Splash.this);
                            }
                            // Always closes with type 2, time over, right after the show, so a
                            // skip (type 1) never happens here.
                            listener.onSplashAdClose(Splash.this, 2);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public View getSplashView() {
            return view();
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }
    }
}
