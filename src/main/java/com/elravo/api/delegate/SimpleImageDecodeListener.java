package com.elravo.api.delegate;

import android.graphics.Bitmap;

/**
 * Hears the end of an image decode; override what you need.
 */
public class SimpleImageDecodeListener {

    /**
     * The image at url was decoded (successful, with its bitmap) or could not be had (null).
     */
    public void onImageDecoded(String url, boolean successful, Bitmap bitmap) {
    }
}
