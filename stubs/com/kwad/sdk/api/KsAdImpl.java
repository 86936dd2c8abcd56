// Stand-in for the ad objects of the Kuaishou ad SDK (the SDK's own classes are hidden).
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kwad.sdk.api.manager.RewardRetryTaskManager;
import com.kwad.sdk.api.model.KSAdInfoData;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import placeholder.Placeholders;

/**
 * One loaded ad, made from its request: the placement id and a new request id ("llsid"), with
 * its ad info in {@code mAdTemplate}/{@code mAdInfo} as the SDK keeps it. Tests may change that
 * info (for example make it an app download) before the ad is used. Views show once attached.
 */
public class KsAdImpl {
    private static final Random random = new Random();
    public final AdTemplate mAdTemplate = new AdTemplate();
    public final AdInfo mAdInfo = new AdInfo();
    final Map<String, Object> mediaExtra = new HashMap<>();
    private FrameLayout view;

    /**
     * The real SDK fills this info from its server, but here it is made locally: a random request
     * id, a creative id derived from it, a description naming the placement and one 15-second
     * material.
     */
    KsAdImpl(KsScene scene) {
        long llsid = Math.abs(random.nextLong());
        mediaExtra.put("llsid", llsid);
        mAdInfo.adBaseInfo.creativeId = llsid % 100000;
        mAdInfo.adBaseInfo.adDescription = "Ad " + scene.posId;
        mAdInfo.adMaterialInfo.materialFeatureList.add(new AdInfo.AdMaterialInfo.MaterialFeature());
        mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl = Placeholders.COVER;
        mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl = "ks://" + scene.posId + "/video";
        mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration = 15;
        mAdTemplate.adInfoList.add(mAdInfo);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public int getInteractionType() {
        return mAdInfo.adBaseInfo.adOperationType;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    /**
     * Always true here, while the real SDK reports whether the loaded ad can still be shown.
     */
    public boolean isAdEnable() {
        return true;
    }

    /**
     * The ad's view, made once: what the SDK draws itself, as a plain block with the ad's
     * description; {@code onShow} runs each time it is attached to a window.
     */
    View view(Context context, final Runnable onShow) {
        if (view == null) {
            view = new FrameLayout(context);
            view.addView(Placeholders.block(context, mAdInfo.adBaseInfo.adDescription), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    post(onShow);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    /** Reward video: showing it plays start, click when asked, end, reward and dismiss. */
    public static class Reward extends KsAdImpl implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;
        private KSAdRewardRetryTaskListener retryListener;

        Reward(KsScene scene) {
            super(scene);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setRewardAdRetryTaskCallback(KSAdRewardRetryTaskListener listener) {
            retryListener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            // The activity and config are ignored here, so no page or video is shown. The whole
            // callback sequence runs at once in one main-looper post, whereas the real SDK opens
            // its own playback page and reports events as the user watches.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onVideoPlayStart();
                    if (KsAdSDK.clickOnShow) {
                        listener.onAdClicked();
                    }
                    listener.onVideoPlayEnd();
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("llsid", mediaExtra.get("llsid"));
                    listener.onRewardVerify(extra);
                    listener.onRewardVerify();
                    listener.onPageDismiss();
                    if (KsAdSDK.retryTaskOnClose && retryListener != null) {
                        KSAdInfoData task = KSAdInfoData.obtain()
                                .setLlisd(String.valueOf(mediaExtra.get("llsid")))
                                .setAdDescription(mAdInfo.adBaseInfo.adDescription)
                                .setAppName(mAdInfo.adBaseInfo.appName)
                                .setInteractionType(getInteractionType())
                                .setCreativeId(mAdInfo.adBaseInfo.creativeId);
                        RewardRetryTaskManager.Builder.build().addTask(task);
                        retryListener.onAdRewardRetryTaskNotify(task);
                    }
                }
            });
        }
    }

    /** Full-screen video: showing it plays start, click when asked, end and dismiss. */
    public static class FullScreen extends KsAdImpl implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        FullScreen(KsScene scene) {
            super(scene);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            // As in the reward stub, the activity and config are ignored and every callback fires
            // at once.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onVideoPlayStart();
                    if (KsAdSDK.clickOnShow) {
                        listener.onAdClicked();
                    }
                    listener.onVideoPlayEnd();
                    listener.onPageDismiss();
                }
            });
        }
    }

    /** Interstitial: showing it plays show, click when asked and close. */
    public static class Interstitial extends KsAdImpl implements KsInterstitialAd {
        private final AdTemplate mAdTemplate = super.mAdTemplate;
        private AdInteractionListener listener;

        Interstitial(KsScene scene) {
            super(scene);
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            // Here too nothing is shown, and the callbacks fire together in one post.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onAdShow();
                    if (KsAdSDK.clickOnShow) {
                        listener.onAdClicked();
                    }
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            });
        }
    }

    /** Feed ad: its view shows the ad (show, click when asked). */
    public static class Feed extends KsAdImpl implements KsFeedAd {
        private AdInteractionListener listener;

        Feed(KsScene scene) {
            super(scene);
        }

        @Override
        public View getFeedView(Context context) {
            return view(context, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                        if (KsAdSDK.clickOnShow) {
                            listener.onAdClicked();
                        }
                    }
                }
            });
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    /** Draw video ad: its view shows the ad and plays the video. */
    public static class Draw extends KsAdImpl implements KsDrawAd {
        private final AdTemplate mAdTemplate = super.mAdTemplate;
        private AdInteractionListener listener;

        Draw(KsScene scene) {
            super(scene);
        }

        @Override
        public View getDrawView(Context context) {
            return view(context, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                        listener.onVideoPlayStart();
                        if (KsAdSDK.clickOnShow) {
                            listener.onAdClicked();
                        }
                        listener.onVideoPlayEnd();
                    }
                }
            });
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    /** Splash ad: its view shows the ad, then the ad ends. */
    public static class Splash extends KsAdImpl implements KsSplashScreenAd {
        private final AdTemplate mAdTemplate = super.mAdTemplate;

        Splash(KsScene scene) {
            super(scene);
        }

        @Override
        public View getView(Context context, final SplashScreenAdInteractionListener listener) {
            return view(context, new Runnable() {
                @Override
                public void run() {
                    listener.onAdShowStart();
                    if (KsAdSDK.clickOnShow) {
                        listener.onAdClicked();
                    }
                    listener.onAdShowEnd();
                }
            });
        }
    }
}
