package com.elravo.common;

/**
 * One ad image: its url and size in pixels.
 */
public class Image {

    private final String url;
    private final int width;
    private final int height;

    /**
     * Width and height are stored, but only the url has a getter.
     */
    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
