/*
 * Adapts the SDK's native express ads to the host's BaseNativeAdn. The constructor starts the SDK,
 * and loadAd requests one self-rendered ad and forwards it or the error to the current load
 * listener. onAdsLoaded wraps each ad in a PtgContainerAdapter and records the pair in adMap. The
 * host then reads text, images and video flags from the material built in buildNativeMaterial and
 * gets a media view: an image view, or a NativeVideoView cached per adapter. It registers views so
 * show, click and render-failure events are reported with event codes. Bid results, validity
 * checks and destruction go to the ad looked up in adMap.
 */
package com.elravo.adn.ptg;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.StringUtil;
import com.elravo.common.Image;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.BaseNativeAdn;
import com.elravo.sdk.business.adn.adapter.BaseAdAdapter;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.business.adn.load.AdLoadListener;
import com.elravo.sdk.business.cache.AdCacheState;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.player.NativeVideoView;
import com.elravo.sdk.util.ResourceUtil;
import com.ptg.adsdk.lib.PtgAdSdk;
import com.ptg.adsdk.lib.interf.NativeAdvertData;
import com.ptg.adsdk.lib.interf.PtgNativeExpressAd;
import com.ptg.adsdk.lib.model.AdBidLossReason;
import com.ptg.adsdk.lib.model.AdError;
import com.ptg.adsdk.lib.model.AdSlot;
import com.ptg.adsdk.lib.model.PtgImageInfo;
import com.ptg.adsdk.lib.provider.PtgAdNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PtgNativeAdn extends BaseNativeAdn<PtgNativeExpressAd> {
    /**
     * Listener from the latest loadAd call. The SDK callbacks read it through the outer instance,
     * so a newer load changes where results are sent.
     */
    private AdLoadListener<PtgNativeExpressAd> nativeAdListener;

    /**
     * Hooks called by the base class. Each one casts the untyped object to the SDK ad and
     * delegates.
     */
    @Override
    protected int resolveCreateType(Object obj) {
        return getCreateType((PtgNativeExpressAd) obj);
    }

    @Override
    protected BaseNativeAdn.NativeMaterial resolveNativeMaterial(Object obj) {
        return buildNativeMaterial((PtgNativeExpressAd) obj);
    }

    /**
     * Location use is true only when the host SdkConfig's useLocation method, read by reflection,
     * returns true and the remote setting use_ad_sdk_location is 1, which is also its default.
     * Event 70 is reported once per instance.
     */
    public PtgNativeAdn(AdnInfo adnInfo, AdEngineContext adEngineContext) {
        super(adnInfo, adEngineContext);
        PtgAdvertHelper.init(getContext(), this.adnInfo,
                (boolean) ReflectInvoker.invokeMethod(engineContext.getAdContext().getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "useLocation", "()Z")
                        && this.engineContext.getAdContext().getRemoteConfig().getInt("use_ad_sdk_location", 1) == 1);
        loadTracker.setAdType(getAdType());
        this.engineContext.reportEvent(70, this.adnInfo.getAdnId(), this.adnInfo.getPlacementId());
    }

    @Override
    protected void loadAd(AdLoadListener<PtgNativeExpressAd> listener) {
        super.loadAd(listener);
        this.nativeAdListener = listener;
        // The slot id is the configured placement id, and self-rendering is requested.
        final AdSlot adSlot = new AdSlot.Builder().setPtgSlotId(this.adnInfo.getPlacementId()).setSelfRender(true).build();
        PtgAdSdk.get().loadNativeExpressAd(getContext(), adSlot, new PtgAdNative.NativeExpressAdListener() {
            @Override
            public void onError(AdError adError) {
                try {
                    // A null error is dropped without notifying the listener. The SDK error is
                    // turned into the host's AdError through its (int, String) constructor, found
                    // by reflection. Any failure there is caught and printed.
                    if (adError != null) {
                        Log.d("PtgNativeAdn", "加载失败,code:" + adError.getErrorCode() + " msg:" + adError.getMessage());
                        if (PtgNativeAdn.this.nativeAdListener != null) {
                            com.elravo.api.AdError apiError = (com.elravo.api.AdError) ReflectInvoker.newInstance(new Object[]{adError.getErrorCode(), adError.getMessage()}, "com.elravo.api.AdError", "(ILjava/lang/String;)V");
                            PtgNativeAdn.this.nativeAdListener.callback.onAdError(apiError);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            @Override
            public void onNativeExpressAdLoad(PtgNativeExpressAd ptgNativeExpressAd) {
                // Each SDK load callback delivers one ad, so the list passed on always has exactly
                // one element.
                if (PtgNativeAdn.this.nativeAdListener != null) {
                    ArrayList ads = new ArrayList();
                    ads.add(ptgNativeExpressAd);
                    PtgNativeAdn.this.nativeAdListener.callback.onAdLoaded(ads);
                }
            }
        });
    }

    @Override
    protected void onAdsLoaded(List<PtgNativeExpressAd> list) {
        super.onAdsLoaded(list);
        for (final PtgNativeExpressAd ptgNativeExpressAd : list) {
            AdnProductImpl product = createProduct(ptgNativeExpressAd);
            JSONObject responseContentObj = PtgAdvertHelper.getResponseContentObj(ptgNativeExpressAd, PtgAdvertHelper.responseContentPath);
            if (responseContentObj != null) {
                product.put(1021, responseContentObj.toString());
                product.put(1049, ptgNativeExpressAd.getAdId());
            }
            PtgContainerAdapter ptgContainerAdapter = new PtgContainerAdapter(product, this, this.engineContext);
            adMap.put(ptgContainerAdapter, ptgNativeExpressAd);
            this.adAdapters.add(ptgContainerAdapter);
            if (!product.isVideo()) {
                if ((boolean) ReflectInvoker.getFieldValue(this.engineContext.getRequestInfo(), "com.elravo.api.RequestInfo", "enableImagePreDownload", "Z")) {
                    preloadImages(product.getCovers());
                }
            } else if (isAutoPlay()) {
                getOrCreateVideoView(ptgContainerAdapter, ptgNativeExpressAd);
            }
            Log.i("PtgNativeAdn", "isVideo:" + product.isVideo());
        }
    }

    @Override
    protected double getAdPrice(Object obj) {
        if (obj instanceof PtgNativeExpressAd) {
            // Objects of another type are priced at -1.
            return ((PtgNativeExpressAd) obj).getEcpm();
        }
        return -1.0d;
    }

    /**
     * A null ad yields -1, the same code PtgAdvertHelper returns for an unknown style.
     */
    protected int getCreateType(PtgNativeExpressAd ptgNativeExpressAd) {
        if (ptgNativeExpressAd != null) {
            return PtgAdvertHelper.getSdkCreateType(ptgNativeExpressAd, isVideoDisabled(), useOrientationLayout());
        }
        return -1;
    }

    /**
     * Returns null when the ad or its advert data is missing. The material does not copy values:
     * each method reads the captured advert data again when called.
     */
    protected BaseNativeAdn.NativeMaterial buildNativeMaterial(final PtgNativeExpressAd ptgNativeExpressAd) {
        if (ptgNativeExpressAd != null && ptgNativeExpressAd.getAdvertData() != null) {
            final NativeAdvertData advertData = ptgNativeExpressAd.getAdvertData();
            return new BaseNativeAdn.NativeMaterial() {
                @Override
                public String title() {
                    return advertData.getTitle();
                }

                @Override
                public String description() {
                    return advertData.getDesc();
                }

                @Override
                public Image icon() {
                    try {
                        String logo = advertData.getLogo();
                        // The icon size is not known, so -1 is passed for both width and height.
                        return (Image) ReflectInvoker.newInstance(new Object[]{logo, -1, -1}, "com.elravo.common.Image", "(Ljava/lang/String;II)V");
                    } catch (Throwable th) {
                        th.printStackTrace();
                        return null;
                    }
                }

                @Override
                public boolean isVideo() {
                    // Video is reported only when the ad has video and video is not disabled for
                    // this instance.
                    return ptgNativeExpressAd.isVideo() && !PtgNativeAdn.this.isVideoDisabled();
                }

                @Override
                public List<Image> coverList() {
                    // A video ad yields at most one cover: the video cover with the ad's width and
                    // height, skipped if the cover is empty. An image ad yields one cover per
                    // image info. Any failure returns null rather than a partial list.
                    try {
                        ArrayList covers = new ArrayList();
                        if (ptgNativeExpressAd.isVideo()) {
                            String videoCover = advertData.getVideoCover();
                            if (StringUtil.isNotEmpty(videoCover)) {
                                covers.add((Image) ReflectInvoker.newInstance(new Object[]{videoCover, advertData.getWidth(), advertData.getHeight()}, "com.elravo.common.Image", "(Ljava/lang/String;II)V"));
                            }
                        } else {
                            List<PtgImageInfo> imageList = advertData.getImageList();
                            if (!CollectionUtil.isEmpty(imageList)) {
                                for (PtgImageInfo ptgImageInfo : imageList) {
                                    covers.add((Image) ReflectInvoker.newInstance(new Object[]{ptgImageInfo.getImageUrl(), ptgImageInfo.getWidth(), ptgImageInfo.getHeight()}, "com.elravo.common.Image", "(Ljava/lang/String;II)V"));
                                }
                            }
                        }
                        return covers;
                    } catch (Throwable th) {
                        th.printStackTrace();
                        return null;
                    }
                }

                @Override
                public Drawable adLogoDrawable() {
                    try {
                        return ResourceUtil.getDrawable("noah_sdk_ptg_ad_logo");
                    } catch (Throwable th) {
                        RunLog.e("PtgNativeAdn", "getAdLogoDrawable error", th, new Object[0]);
                        return null;
                    }
                }

                @Override
                public int nativeAdType() {
                    return 2;
                }
            };
        }
        return null;
    }

    @Override
    public boolean enableRegisterViewPost(BaseAdAdapter adapter) {
        return false;
    }

    @Override
    public void registerViewForInteraction(final BaseAdAdapter adapter, ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> otherViews) {
        PtgNativeExpressAd ptgNativeExpressAd = adMap.get(adapter);
        if (ptgNativeExpressAd == null) {
            return;
        }
        ptgNativeExpressAd.registerAdvertViews(container, clickViews, creativeViews, null);
        ptgNativeExpressAd.setExpressInteractionListener(new PtgNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                // On show, the cached player, if any, starts only when auto-play is on. Event 97
                // is then reported and the base class is notified.
                NativeVideoView videoView = PtgNativeAdn.this.videoViews.get(adapter);
                if (videoView != null && PtgNativeAdn.this.isAutoPlay()) {
                    videoView.play();
                }
                PtgNativeAdn.this.engineContext.reportEvent(97, PtgNativeAdn.this.adnInfo.getAdnId(), PtgNativeAdn.this.adnInfo.getPlacementId());
                PtgNativeAdn.this.notifyAdShown(adapter);
            }

            @Override
            public void onAdClicked() {
                // A click reports event 98 and then notifies the base class.
                PtgNativeAdn.this.engineContext.reportEvent(98, PtgNativeAdn.this.adnInfo.getAdnId(), PtgNativeAdn.this.adnInfo.getPlacementId());
                PtgNativeAdn.this.notifyAdClicked(adapter);
            }

            @Override
            public void onAdDismiss() {
                Log.d("PtgNativeAdn", "关闭了");
            }

            @Override
            public void onRenderSuccess(View view) {
                Log.d("PtgNativeAdn", "渲染成功");
            }

            @Override
            public void onRenderFail(AdError adError) {
                // A render failure only reports event 107; the base class is not notified.
                PtgNativeAdn.this.engineContext.reportEvent(107, PtgNativeAdn.this.adnInfo.getAdnId(), PtgNativeAdn.this.adnInfo.getPlacementId());
            }
        });
    }

    @Override
    protected AdCacheState<PtgNativeExpressAd> createCacheState() {
        return new AdCacheState<PtgNativeExpressAd>() {
            @Override
            public void recyle(PtgNativeExpressAd ptgNativeExpressAd, boolean destroy) {
                if (destroy) {
                    ptgNativeExpressAd.destroy();
                }
            }

            @Override
            public boolean isValid(PtgNativeExpressAd ptgNativeExpressAd) {
                return ptgNativeExpressAd.isReady();
            }
        };
    }

    @Override
    public View getMediaView(BaseAdAdapter adapter) {
        try {
            RunLog.d("PtgNativeAdn", "ptg native ad get media view");
            PtgNativeExpressAd ptgNativeExpressAd = adMap.get(adapter);
            if (adapter == null || ptgNativeExpressAd == null) {
                return null;
            }
            if (!adapter.isVideoAd()) {
                return createImageMediaView(getContext(), adapter.getProduct().getCovers(), adapter);
            }
            NativeVideoView videoView = getOrCreateVideoView(adapter, ptgNativeExpressAd);
            // The cached video view is detached from any earlier parent before it is returned,
            // since a View can have only one parent.
            ViewParent parent = videoView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(videoView);
            }
            // The mute state is applied again each time the view is handed out, and the view is
            // stored again under this adapter.
            videoView.setMute(muted);
            this.videoViews.put(adapter, videoView);
            return videoView;
        } catch (Throwable th) {
            NHLogger.sendException(th);
            return null;
        }
    }

    /**
     * One player is cached per adapter, so each ad plays its own video.
     */
    private synchronized NativeVideoView getOrCreateVideoView(final BaseAdAdapter adapter, PtgNativeExpressAd ptgNativeExpressAd) {
        try {
            // Returns the cached player first. Otherwise it builds one only for a NativeAdAdapter
            // whose ad supplies a customize-video with a non-empty URL, and returns null in every
            // other case, including an exception.
            NativeVideoView cachedView = this.videoViews.get(adapter);
            if (cachedView != null) {
                return cachedView;
            }
            if (!(adapter instanceof NativeAdAdapter)) {
                return null;
            }
            NativeAdAdapter nativeAdapter = (NativeAdAdapter) adapter;
            final PtgNativeExpressAd.CustomizeVideo customizeVideo = ptgNativeExpressAd.getCustomizeVideo();
            if (customizeVideo == null) {
                return null;
            }
            String videoUrl = customizeVideo.getVideoUrl();
            if (StringUtil.isEmpty(videoUrl)) {
                return null;
            }
            String coverUrl = customizeVideo.getCoverUrl();
            Image image = (Image) ReflectInvoker.newInstance(new Object[]{coverUrl, ptgNativeExpressAd.getAdvertData().getWidth(), ptgNativeExpressAd.getAdvertData().getHeight()}, "com.elravo.common.Image", "(Ljava/lang/String;II)V");
            NativeVideoView.Config config = createVideoConfig(nativeAdapter, videoUrl, image);
            NativeVideoView videoView = new NativeVideoView(config);
            // Product keys 1130 and 1140 are set to 1 and to the configured video duration when
            // the player is created, before any playback.
            adapter.getProduct().put(1130, 1);
            adapter.getProduct().put(1140, config.getVideoDuration());
            // Play, pause and completion each call the base listener first, then report to the
            // SDK's customize-video. On play, the cached view is also told that playback started.
            videoView.setVideoEventListener(new BaseNativeAdn.VideoEventListener(nativeAdapter, videoView) {
                @Override
                public void onPlay() {
                    super.onPlay();
                    customizeVideo.reportVideoStart();
                    PtgNativeAdn.this.startVideoPlayback(adapter);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    customizeVideo.reportVideoPause();
                    RunLog.i("Noah-Core", PtgNativeAdn.this.engineContext.getSessionId(), PtgNativeAdn.this.engineContext.getSlotKey(), "PtgNativeAdn", "ptg native ad on video pause");
                }

                @Override
                public void onCompletion() {
                    super.onCompletion();
                    RunLog.i("Noah-Core", PtgNativeAdn.this.engineContext.getSessionId(), PtgNativeAdn.this.engineContext.getSlotKey(), "PtgNativeAdn", "ptg native ad on video complete");
                    customizeVideo.reportVideoComplete();
                }

                @Override
                public boolean onError(int what, int extra) {
                    return super.onError(what, extra);
                }
            });
            // Cached under the adapter so later getMediaView and onAdShow calls reuse this same
            // player.
            this.videoViews.put(adapter, videoView);
            return videoView;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Looks the view up in the cache again; if the adapter has no cached view, nothing happens.
     */
    private void startVideoPlayback(BaseAdAdapter adapter) {
        NativeVideoView videoView = this.videoViews.get(adapter);
        if (videoView != null) {
            videoView.onPlayStarted();
        }
    }

    @Override
    public void sendWinNotification(BaseAdAdapter adapter, int price) {
        PtgNativeExpressAd ptgNativeExpressAd = adMap.get(adapter);
        if (ptgNativeExpressAd != null) {
            ptgNativeExpressAd.notifyBidWin(price, -1.0d);
        }
    }

    @Override
    public void sendLossNotification(BaseAdAdapter adapter, int winPrice, int lossReason) {
        // Any loss is reported with the fixed code "1001". winPrice and lossReason are not used.
        PtgNativeExpressAd ptgNativeExpressAd = adMap.get(adapter);
        if (ptgNativeExpressAd != null) {
            AdBidLossReason adBidLossReason = new AdBidLossReason();
            adBidLossReason.setLossCode("1001");
            ptgNativeExpressAd.notifyBidLoss(adBidLossReason);
        }
    }

    @Override
    public void destroy(BaseAdAdapter adapter) {
        if (adapter != null) {
            PtgNativeExpressAd ad = adMap.remove(adapter);
            if (ad != null) {
                ad.destroy();
            }
            adapter.setVideoLifeCallback(null);
        }
        super.destroy(adapter);
    }

    @Override
    public boolean isValid() {
        if (!this.loadedAds.isEmpty() && this.loadedAds.get(0) != null) {
            return this.loadedAds.get(0).isReady();
        }
        return super.isValid();
    }
}
