package com.elravo.sdk.service;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.business.ad.AdnProductImpl;

/**
 * Service or data attached to an ad product: the slide interaction, whose overlay is laid over a
 * full-screen ad.
 */
public interface AdSlideService {

    View createOverlayView(Context context, AdnProductImpl product);
}
