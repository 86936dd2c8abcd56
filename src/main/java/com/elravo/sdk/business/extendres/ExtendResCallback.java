package com.elravo.sdk.business.extendres;

/**
 * Told when a new copy of an extend resource has been downloaded.
 */
public interface ExtendResCallback {

    /**
     * path is the file ExtendResPathUtil.getResPath gives for the resource.
     */
    void onDownloadSuccess(String path);
}
