package com.elravo.api;

import android.util.Pair;

import org.json.JSONObject;

/**
 * Extends an ad's touch area below the ad view.
 */
public interface ISdkExTouchAreaService {

    /**
     * The extra height below the ad view that still counts as a touch.
     */
    double getExtendHeight();

    Pair<Double, Integer> getExtendHeightInfo();

    JSONObject getRemoteConfig();
}
