package com.elravo.api;

/**
 * The app's SDK init settings.
 */
public class SdkConfig {
    /** Adn ids the app never wants, comma separated. */
    public String blockAdnList;
    public boolean useLocation;

    /**
     * Raw comma text exactly as the app set it; null when unset.
     */
    public String getBlockAdnList() {
        return blockAdnList;
    }

    public boolean useLocation() {
        return useLocation;
    }
}
