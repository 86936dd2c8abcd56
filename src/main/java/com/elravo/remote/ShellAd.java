package com.elravo.remote;

/**
 * An ad as the host shell sees it.
 */
public interface ShellAd {

    /** The identity of the ad's product. */
    interface ShellAdProduct {
        String getAssetId();

        String getAdnName();

        String getPlacementId();

        int getAdnId();

        int getAdType();
    }
}
