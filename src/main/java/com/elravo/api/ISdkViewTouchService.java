package com.elravo.api;

/**
 * Touch state of an ad view.
 */
public interface ISdkViewTouchService {

    /**
     * Whether the ad view has been clicked; getClickType tells how.
     */
    boolean isAlreadyClicked();

    int getClickType();
}
