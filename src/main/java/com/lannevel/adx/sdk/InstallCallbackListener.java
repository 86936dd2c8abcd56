package com.lannevel.adx.sdk;

import java.util.Map;

/**
 * The host app's listener for the apps that ads download: the event type (101 a download), the
 * network and the download's details.
 */
public interface InstallCallbackListener {
    /**
     * type 101 marks a download; info holds its details as text.
     */
    void onAdEvent(int type, String source, Map<String, String> info);
}
