package com.elravo.sdk.business.adn;

/**
 * A created adn as the request sees it.
 */
public interface AdnDetail {
}
