/*
 * Holds one adn's loaded product with the request context it was loaded under, plus a video
 * playback listener that callers set after construction.
 */
package com.elravo.sdk.business.adn.adapter;

import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.engine.AdEngineContext;

/**
 * One loaded ad of an adn, with the request it belongs to and who hears its video's playback.
 */
public class BaseAdAdapter implements AdAdapter {

    protected final AdnProductImpl adnProduct;
    protected final AdEngineContext adContext;
    /**
     * Null until set; this class only stores and returns it.
     */
    private IVideoLifeCallback videoLifeCallback;

    public BaseAdAdapter(AdnProductImpl adnProduct, AdEngineContext adContext) {
        this.adnProduct = adnProduct;
        this.adContext = adContext;
    }

    @Override
    public AdnProductImpl getProduct() {
        return adnProduct;
    }

    /**
     * Asks the product, so a null product passed to the constructor throws here.
     */
    public boolean isVideoAd() {
        return adnProduct.isVideo();
    }

    public IVideoLifeCallback getVideoLifeCallback() {
        return videoLifeCallback;
    }

    public void setVideoLifeCallback(IVideoLifeCallback videoLifeCallback) {
        this.videoLifeCallback = videoLifeCallback;
    }
}
