package com.elravo.api;

/**
 * Lets the app load an adn network's SDK before the adn is created; the app answers through the
 * result callback.
 */
public interface ISdkCreateAdnNotify {

    /**
     * The app must answer through result once it has finished loading that SDK.
     */
    void notifyCreateAdn(int adnId, String adnName, ILoadAdnDependResult result);

    interface ILoadAdnDependResult {
        void loadDependComplete(boolean isTimeout, boolean result);
    }
}
