package com.elravo.sdk.business.adn;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Base of the rewarded-video adn adapters: the product of the loaded video, its show state, and
 * the close and reward notices.
 */
public abstract class BaseRewardedVideoAdn<T> extends BaseAdn<T> {

    /** True while the video is on screen. */
    protected final AtomicBoolean showState = new AtomicBoolean();

    protected BaseRewardedVideoAdn(AdnInfo adnInfo, AdEngineContext adEngineContext) {
        super(adnInfo, adEngineContext);
    }

    public abstract void show();

    public abstract void pause();

    public abstract void resume();

    /**
     * Does nothing by default; adns that report bidding results override it.
     */
    public void sendWinNotification(AdAdapter adProduct, int price) {
    }

    public void sendLossNotification(AdAdapter adProduct, int winPrice, int lossReason) {
    }

    /**
     * Builds the video's product and keeps it as this adn's product.
     */
    protected AdnProductImpl createAdProduct(String adId, Map<Integer, Object> properties, double price, JSONObject responseJson) {
        // The product is kept on this adn, so it stays ready until a close releases it.
        adnProduct = buildAdProduct(adId, properties, price, null, responseJson, true, -1);
        // Later calls replace the kept product; only the newest one is released on close.
        return adnProduct;
    }

    /**
     * The close is told first, then the show state is cleared, and only then is the product
     * dropped.
     */
    public void onAdClose() {
        notifyAdClosed();
        updateShowState(showState, false);
        releaseAd(adnProduct);
    }

    /**
     * A hook so subclasses can act on each show-state change. It sets the flag given, not always
     * showState.
     */
    protected void updateShowState(AtomicBoolean state, boolean showing) {
        state.set(showing);
    }

    /**
     * A closed video's product is dropped, so the adn is no longer ready to show it.
     */
    protected void releaseAd(AdnProductImpl product) {
        // A release of an older product leaves a newer loaded product in place.
        if (product == adnProduct) {
            adnProduct = null;
        }
    }
}
