package com.elravo.sdk.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.elravo.sdk.business.struct.AdContainerInfo;

/**
 * The view group an ad is drawn into, with the look its container info gives.
 */
public class AdContainerView extends FrameLayout {

    private final AdContainerInfo containerInfo;

    /**
     * containerInfo is fixed when the view is built and can't be swapped later.
     */
    public AdContainerView(Context context, AdContainerInfo containerInfo) {
        super(context);
        this.containerInfo = containerInfo;
    }
}
