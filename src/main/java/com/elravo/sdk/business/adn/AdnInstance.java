package com.elravo.sdk.business.adn;

import com.elravo.sdk.business.config.server.AdnInfo;

/**
 * A created adn adapter; AdnCreator hands it to the request.
 */
public interface AdnInstance extends AdnDetail {

    /**
     * The server settings for this adn, as given when the adapter was created.
     */
    AdnInfo getAdnInfo();
}
