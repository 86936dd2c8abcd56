package com.elravo.sdk.util;

/**
 * Result of an adn network SDK's init check.
 */
public interface AdnInitCallback {

    void success();

    /**
     * The init check failed; code and msg tell why.
     */
    void error(int code, String msg);
}
