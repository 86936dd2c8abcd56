/*
 * Offers one shared loader that asks Glide for a bitmap of a URL and hands the outcome to a
 * listener: success with the bitmap, or failure with none.
 */
package com.elravo.sdk.common.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.service.ServiceLocator;

/**
 * Loads the ads' images through Glide, which fetches, caches and decodes them.
 */
public class SdkImgLoader {

    private static final SdkImgLoader INSTANCE = new SdkImgLoader();

    public static SdkImgLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes the image at url to a bitmap; the listener hears it on the main thread.
     */
    public void decodeNetImage(final String url, final SimpleImageDecodeListener listener) {
        // The Glide request is started from a task posted through ThreadManager, not on the
        // caller's thread.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // The application context keeps the request from being tied to any one activity's
                // lifecycle.
                Glide.with(ServiceLocator.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onImageDecoded(url, true, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The listener gets the url back in both cases, so one listener can serve
                        // several images.
                        listener.onImageDecoded(url, false, null);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        });
    }
}
