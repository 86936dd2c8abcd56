/*
 * Turns each native ad that an adn network loads into an AdnProductImpl and an adapter the
 * mediation renders. load stamps the start time and runs the subclass's loadAd. On success,
 * onAdsLoaded (which subclasses extend) records the ads and may add adapters, and the requester
 * receives only the adapters added by this load. createProduct fills a product from the tracker,
 * the price, the create type, one shared cache state and the ad's material. Server slot switches
 * decide autoplay, video and layout. Containers, media views, images and show or click notices are
 * built on these pieces, and destroy drops one adapter and releases its video view.
 */
package com.elravo.sdk.business.adn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elravo.api.AdError;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.common.Image;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.BaseAdAdapter;
import com.elravo.sdk.business.adn.adapter.BaseContainerAdapter;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;
import com.elravo.sdk.business.adn.load.AdLoadListener;
import com.elravo.sdk.business.cache.AdCacheState;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.engine.EngineContext;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.player.NativeVideoView;
import com.elravo.sdk.ui.AdContainerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the native (self-rendered) adn adapters: each loaded ad becomes a product filled from
 * its material and an adapter that the mediation renders, with its media view, its container and
 * its show and click notices.
 */
public abstract class BaseNativeAdn<T> implements AdnInstance, AdContainerProvider {

    /**
     * What a native ad shows, as the adapter reads it from the network's ad.
     */
    public interface NativeMaterial {
        String title();

        String description();

        Image icon();

        boolean isVideo();

        List<Image> coverList();

        Drawable adLogoDrawable();

        int nativeAdType();
    }

    /**
     * Hands a native video's playback on to the adapter's video life callback.
     */
    public static class VideoEventListener {
        protected final NativeAdAdapter adapter;
        protected final NativeVideoView videoView;

        public VideoEventListener(NativeAdAdapter adapter, NativeVideoView videoView) {
            this.adapter = adapter;
            this.videoView = videoView;
        }

        public void onPlay() {
            // The callback is looked up when each event happens, so one set on the adapter later
            // is still reached. With no callback, the event is dropped.
            IVideoLifeCallback callback = adapter.getVideoLifeCallback();
            if (callback != null) {
                callback.onVideoStart();
            }
        }

        public void onPause() {
            IVideoLifeCallback callback = adapter.getVideoLifeCallback();
            if (callback != null) {
                callback.onVideoPause();
            }
        }

        public void onCompletion() {
            IVideoLifeCallback callback = adapter.getVideoLifeCallback();
            if (callback != null) {
                callback.onVideoComplete();
            }
        }

        public boolean onError(int what, int extra) {
            IVideoLifeCallback callback = adapter.getVideoLifeCallback();
            if (callback != null) {
                callback.onVideoError(what, extra);
            }
            // Answers false in every case, after passing what and extra on.
            return false;
        }
    }

    /**
     * When a load started, and the ad type its products get.
     */
    public static class LoadTracker {
        /**
         * Stays -1 until setAdType is called, and products built before then carry -1 as their ad
         * type.
         */
        private int adType = -1;
        /**
         * createProduct stores this as the time under 119, so every product of one load shares the
         * moment load began. BaseAdn, by contrast, stamps the time when properties are built.
         */
        private long startTime;

        public void setAdType(int adType) {
            this.adType = adType;
        }

        void start() {
            startTime = System.currentTimeMillis();
        }
    }

    protected final AdnInfo adnInfo;
    protected final AdEngineContext engineContext;
    protected final LoadTracker loadTracker = new LoadTracker();
    /**
     * Ties each adapter to its network ad. isValid looks only at ads in this map, so an ad counts
     * for validity only once a subclass puts it here.
     */
    protected final Map<BaseAdAdapter, T> adMap = new HashMap<>();
    /**
     * Adapters in the order they were created. load reads its size before and after onAdsLoaded to
     * find the new ones, and destroy removes from it.
     */
    protected final List<BaseAdAdapter> adAdapters = new ArrayList<>();
    /**
     * Video view of each adapter that has one, released by destroy.
     */
    protected final Map<BaseAdAdapter, NativeVideoView> videoViews = new HashMap<>();
    /**
     * The base onAdsLoaded appends every loaded ad here, and the list keeps growing across loads.
     */
    protected final List<T> loadedAds = new ArrayList<>();
    protected boolean muted = true;
    /**
     * Built once, on first use, by getCacheState. Every product and isValid share it.
     */
    private AdCacheState<T> cacheState;
    private AdnEventListener eventListener;

    protected BaseNativeAdn(AdnInfo adnInfo, AdEngineContext engineContext) {
        this.adnInfo = adnInfo;
        this.engineContext = engineContext;
    }

    @Override
    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    /**
     * Loads native ads; the requester gets one adapter for each ad of this load, or the error.
     */
    public void load(final AdLoadListener<BaseAdAdapter> requester) {
        // Stamped before the network load starts, so products carry the time of the request rather
        // than of the answer.
        loadTracker.start();
        loadAd(new AdLoadListener<T>() {
            @Override
            public void onAdLoaded(List<T> ads) {
                // Counting the adapters before onAdsLoaded marks where this load's adapters begin.
                // For example, with 3 held and 2 added, the requester gets subList(3, 5).
                int first = adAdapters.size();
                onAdsLoaded(ads);
                // Copied because subList is a view. The requester's list then does not change with
                // later loads or destroys.
                requester.onAdLoaded(new ArrayList<>(adAdapters.subList(first, adAdapters.size())));
            }

            @Override
            public void onAdError(AdError error) {
                requester.onAdError(error);
            }
        });
    }

    public void setEventListener(AdnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public Context getContext() {
        return EngineContext.getApplicationContext();
    }

    public int getAdType() {
        return adnInfo.getAdType();
    }

    protected void loadAd(AdLoadListener<T> listener) {
    }

    protected void onAdsLoaded(List<T> ads) {
        // The base only keeps the raw ads and adds no adapters, so without an override that fills
        // adAdapters the requester gets an empty list.
        loadedAds.addAll(ads);
    }

    protected abstract int resolveCreateType(Object ad);

    protected abstract NativeMaterial resolveNativeMaterial(Object ad);

    protected abstract double getAdPrice(Object ad);

    protected abstract AdCacheState<T> createCacheState();

    public abstract boolean enableRegisterViewPost(BaseAdAdapter adapter);

    public abstract void registerViewForInteraction(BaseAdAdapter adapter, ViewGroup container, List<View> clickViews,
                                                    List<View> creativeViews, List<View> otherViews);

    public abstract View getMediaView(BaseAdAdapter adapter);

    public abstract void sendWinNotification(BaseAdAdapter adapter, int price);

    public abstract void sendLossNotification(BaseAdAdapter adapter, int winPrice, int lossReason);

    /**
     * synchronized so that two threads asking at once still create only one cache state. If
     * createCacheState returns null, it is called again on the next request.
     */
    private synchronized AdCacheState<T> getCacheState() {
        if (cacheState == null) {
            cacheState = createCacheState();
        }
        return cacheState;
    }

    /**
     * The product of one loaded ad: request data, price, create type, cache state and material.
     */
    protected AdnProductImpl createProduct(T ad) {
        AdnProductImpl product = new AdnProductImpl(adnInfo);
        product.put(115, adnInfo.getPlacementId());
        product.put(116, engineContext.getSessionId());
        product.put(117, adnInfo.getAdnId());
        // Takes the ad type from the tracker (-1 if never set), not from adnInfo.
        product.put(118, loadTracker.adType);
        product.put(119, loadTracker.startTime);
        product.put(1009, this);
        // getAdPrice is called twice, and the result is stored under both 105 and 1034.
        product.put(105, getAdPrice(ad));
        product.put(1034, getAdPrice(ad));
        product.put(1010, resolveCreateType(ad));
        // The same cache state object goes into every product of this adn.
        product.put(1155, getCacheState());
        NativeMaterial material = resolveNativeMaterial(ad);
        // Without material the product has no title, images or video flag, but the request keys
        // above are still set.
        if (material != null) {
            product.put(100, material.title());
            product.put(101, material.description());
            product.put(201, material.icon());
            product.put(526, material.isVideo());
            product.put(301, material.coverList());
            product.put(1116, material.adLogoDrawable());
            product.put(113, material.nativeAdType());
        }
        return product;
    }

    private boolean isSlotSwitchOn(String key, int def) {
        ServerConfig config = engineContext.getAdContext() == null ? null : engineContext.getAdContext().getServerConfig();
        // A slot value counts as on only when it equals 1. Without an ad context or server config
        // the default decides, so autoplay (default 1) is on and the other two switches (default
        // 0) are off.
        return (config == null ? def : config.getSlotInt(engineContext.getSlotKey(), key, def)) == 1;
    }

    /** Videos play by themselves once shown, unless the slot turns it off. */
    public boolean isAutoPlay() {
        return isSlotSwitchOn("noah_native_autoplay", 1);
    }

    /** With video disabled, a video ad shows as an image ad. */
    public boolean isVideoDisabled() {
        return isSlotSwitchOn("noah_native_video_disable", 0);
    }

    /** Create types follow the ad's orientation rather than the network's style. */
    public boolean useOrientationLayout() {
        return isSlotSwitchOn("noah_native_orientation_layout", 0);
    }

    /** Decodes the images ahead, so they show at once. */
    protected void preloadImages(List<Image> images) {
        // A null list is skipped, but each image in a list must be non-null, because getUrl is
        // called on it.
        if (images != null) {
            for (Image image : images) {
                // Decoded with a plain SimpleImageDecodeListener, and not put in any view here.
                SdkImgLoader.getInstance().decodeNetImage(image.getUrl(), new SimpleImageDecodeListener());
            }
        }
    }

    /** Shows the image in the view once it is decoded. */
    public static void showImage(final ImageView view, Image image) {
        // Does nothing for a missing image or URL. A failed decode leaves the view as it was.
        if (image != null && image.getUrl() != null) {
            SdkImgLoader.getInstance().decodeNetImage(image.getUrl(), new SimpleImageDecodeListener() {
                @Override
                public void onImageDecoded(String url, boolean successful, Bitmap bitmap) {
                    if (successful) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    protected View createImageMediaView(Context context, List<Image> images, BaseAdAdapter adapter) {
        LinearLayout layout = new LinearLayout(context);
        if (images != null) {
            for (Image image : images) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Width 0 with weight 1 splits the row evenly, and height -1 (MATCH_PARENT) fills
                // it. For example, three covers each take a third of the width.
                layout.addView(imageView, new LinearLayout.LayoutParams(0, -1, 1f));
                showImage(imageView, image);
            }
        }
        return layout;
    }

    protected NativeVideoView.Config createVideoConfig(NativeAdAdapter adapter, String videoUrl, Image cover) {
        // The last argument is the adapter's product value under 1067, or 0L when it is unset.
        return new NativeVideoView.Config(getContext(), videoUrl, cover, adapter.getProduct().get(1067, 0L));
    }

    /**
     * A new container for the adapter's ad, holding its media view when asked.
     */
    @Override
    public ViewGroup getAdContainer(BaseContainerAdapter adapter, boolean withMediaView) {
        // Each call builds a new container from the product's container info. Containers handed
        // out earlier are not reused.
        AdContainerView container = new AdContainerView(getContext(), adapter.getProduct().getAdContainerInfo());
        // getMediaView is asked only when withMediaView is true. A null media view leaves the
        // container empty.
        View mediaView = withMediaView ? getMediaView(adapter) : null;
        if (mediaView != null) {
            container.addView(mediaView);
        }
        return container;
    }

    protected void notifyAdShown(BaseAdAdapter adapter) {
        // Does nothing until setEventListener has been called. The product is read from the
        // adapter at the time of the notice.
        if (eventListener != null) {
            eventListener.onAdShown(adapter.getProduct());
        }
    }

    protected void notifyAdClicked(BaseAdAdapter adapter) {
        if (eventListener != null) {
            eventListener.onAdClicked(adapter.getProduct());
        }
    }

    /**
     * Valid while some held ad is still valid by the cache state.
     */
    public boolean isValid() {
        AdCacheState<T> state = getCacheState();
        for (T ad : adMap.values()) {
            // One valid ad makes the whole adn valid. With no cache state, every held ad counts as
            // valid. An empty adMap gives false.
            if (state == null || state.isValid(ad)) {
                return true;
            }
        }
        return false;
    }

    public void destroy(BaseAdAdapter adapter) {
        adAdapters.remove(adapter);
        // The view is taken out of the map before release, so a second destroy for the same
        // adapter does not release it again.
        NativeVideoView videoView = videoViews.remove(adapter);
        if (videoView != null) {
            videoView.release();
        }
    }
}
