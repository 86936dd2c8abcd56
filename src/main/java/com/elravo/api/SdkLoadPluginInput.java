package com.elravo.api;

/**
 * A request to the SDK's plug-in loader to load an adn network's dependencies.
 */
public class SdkLoadPluginInput {
    /**
     * A plain holder; the fields keep their Java defaults until they are set.
     */
    public int adnId;
    public boolean async;
    public ISdkCreateAdnNotify.ILoadAdnDependResult adnDependNotify;
    public boolean existBusinessModule;
}
