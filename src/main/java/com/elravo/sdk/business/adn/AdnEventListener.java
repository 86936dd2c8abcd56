package com.elravo.sdk.business.adn;

import com.elravo.sdk.business.ad.AdnProductImpl;

/**
 * Hears what happens to an adn's ads once they are loaded: shown, clicked, closed, rewarded, and
 * the other ad events by code (1 video start, 3 reward verified, 4 video complete, 8 pause,
 * 9 resume, 10 and 11 dismissed).
 */
public interface AdnEventListener {

    void onAdShown(AdnProductImpl product);

    void onAdClicked(AdnProductImpl product);

    /**
     * event uses the codes listed above; what data holds depends on the event.
     */
    void onAdEvent(AdnProductImpl product, int event, Object data);

    void onAdClosed(AdnProductImpl product);

    void onRewarded(AdnProductImpl product, int amount);
}
