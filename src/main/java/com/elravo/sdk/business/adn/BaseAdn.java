/*
 * Drives one full-screen ad load for an adn adapter. load keeps the showing activity in a weak
 * reference and runs the subclass's loadAd with a callback. On success, handleLoadedAds sets
 * adnProduct, which is then passed to the requester as a one-item list. Subclasses build products
 * from getAdProperties and buildAdProduct. They report show, click, other events, close and reward
 * through the notify methods to the event listener, if one is set.
 */
package com.elravo.sdk.business.adn;

import android.app.Activity;
import android.content.Context;

import com.elravo.api.AdError;
import com.elravo.common.Image;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.load.AdLoadListener;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.engine.EngineContext;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the adn adapters that load one full-screen ad at a time (rewarded video, splash): it
 * starts the network's load, lets the adapter turn the loaded ad into its product, and hands the
 * product and its events on.
 */
public abstract class BaseAdn<T> implements AdnInstance {

    /**
     * The load answer an adapter gets; {@code listener} is the answer itself.
     */
    public abstract static class LoadCallback<T> extends AdLoadListener<T> {
        /**
         * Adapter code can pass callback.listener wherever a listener is wanted, because it is the
         * same object.
         */
        public final LoadCallback<T> listener = this;
    }

    protected final AdnInfo adnInfo;
    protected final AdEngineContext adEngineContext;
    /**
     * Set by the subclass in handleLoadedAds. load hands it on, and notifyAdClosed and
     * notifyRewarded report it, passing null while it is unset.
     */
    protected AdnProductImpl adnProduct;
    /**
     * Starts as an empty reference, so getActivity returns null before any load. Being weak, it
     * does not keep a finished activity alive.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private AdnEventListener eventListener;

    protected BaseAdn(AdnInfo adnInfo, AdEngineContext adEngineContext) {
        this.adnInfo = adnInfo;
        this.adEngineContext = adEngineContext;
    }

    @Override
    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    /**
     * Loads an ad for the activity that will show it. The requester gets the product once the
     * adapter has handled the loaded ads, or the network's error.
     */
    public void load(Activity host, final AdLoadListener<AdnProductImpl> requester) {
        // Stored before loadAd, so the subclass can already read getActivity while it loads.
        activity = new WeakReference<>(host);
        try {
            loadAd(new LoadCallback<T>() {
                @Override
                public void onAdLoaded(List<T> ads) {
                    // This has to fill adnProduct, because the next line hands that field on as
                    // the only item of the list.
                    handleLoadedAds(ads);
                    requester.onAdLoaded(Collections.singletonList(adnProduct));
                }

                @Override
                public void onAdError(AdError error) {
                    requester.onAdError(error);
                }
            });
        } catch (Throwable e) {
            // A throw from loadAd itself is logged and turned into error code -1 with the
            // exception's text, so the requester is still answered.
            NHLogger.sendException(e);
            requester.onAdError(new AdError(-1, String.valueOf(e)));
        }
    }

    public void setEventListener(AdnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public Activity getActivity() {
        return activity.get();
    }

    public Context getContext() {
        Activity host = getActivity();
        // Falls back to the application context once the activity is collected, or when none was
        // given.
        return host != null ? host : EngineContext.getApplicationContext();
    }

    /**
     * Empty by default. An adapter overrides it to start the network's load and answer the
     * callback.
     */
    protected void loadAd(LoadCallback<T> callback) {
    }

    protected void handleLoadedAds(List<T> ads) {
    }

    protected abstract double getPrice(Object ad);

    public abstract boolean isReadyForShowImpl();

    public abstract void destroy();

    /**
     * What every product of this adn carries: placement, session, adn, ad type, load time and the
     * adn itself.
     */
    protected Map<Integer, Object> getAdProperties(T ad) {
        // Integer keys for AdnProductImpl.put. Key 1009 holds the adn itself, so the product can
        // reach back to its adapter.
        Map<Integer, Object> properties = new HashMap<>();
        properties.put(115, adnInfo.getPlacementId());
        properties.put(116, adEngineContext.getSessionId());
        properties.put(117, adnInfo.getAdnId());
        properties.put(118, adnInfo.getAdType());
        // The time is taken when the properties are built, not when load was called.
        properties.put(119, System.currentTimeMillis());
        properties.put(1009, this);
        return properties;
    }

    protected AdnProductImpl buildAdProduct(String adId, Map<Integer, Object> properties, double price, Image cover,
                                            JSONObject responseJson, boolean video, int createType) {
        AdnProductImpl product = new AdnProductImpl(adnInfo);
        // The given properties are copied first, so the id, price and flags put after them replace
        // any same keys from the map.
        for (Map.Entry<Integer, Object> entry : properties.entrySet()) {
            product.put(entry.getKey(), entry.getValue());
        }
        product.put(110, adId);
        // One price is stored under both 105 and 1034.
        product.put(105, price);
        product.put(1034, price);
        // The cover and the response are put only when given, so those keys stay absent instead of
        // holding null.
        if (cover != null) {
            product.put(301, Collections.singletonList(cover));
        }
        if (responseJson != null) {
            product.put(1021, responseJson.toString());
        }
        product.put(526, video);
        product.put(1010, createType);
        return product;
    }

    protected void notifyAdShown(AdnProductImpl product) {
        // Each notify does nothing until setEventListener has been called.
        if (eventListener != null) {
            eventListener.onAdShown(product);
        }
    }

    protected void notifyAdClicked(AdnProductImpl product) {
        if (eventListener != null) {
            eventListener.onAdClicked(product);
        }
    }

    protected void notifyAdEvent(AdnProductImpl product, int event, Object data) {
        if (eventListener != null) {
            eventListener.onAdEvent(product, event, data);
        }
    }

    protected void notifyAdClosed() {
        if (eventListener != null) {
            // Close and reward report the stored adnProduct, not a product passed in by the
            // caller.
            eventListener.onAdClosed(adnProduct);
        }
    }

    protected void notifyRewarded(int amount) {
        if (eventListener != null) {
            eventListener.onRewarded(adnProduct, amount);
        }
    }
}
