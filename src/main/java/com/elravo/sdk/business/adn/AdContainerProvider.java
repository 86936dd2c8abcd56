package com.elravo.sdk.business.adn;

import android.view.ViewGroup;

import com.elravo.sdk.business.adn.adapter.BaseContainerAdapter;

/**
 * Gives a container adapter the view group its ad is shown in.
 */
public interface AdContainerProvider {

    /**
     * Without withMediaView the container comes back with no media view in it.
     */
    ViewGroup getAdContainer(BaseContainerAdapter adapter, boolean withMediaView);
}
