package com.lannevel.adx.sdk.base;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;

/**
 * Builds the SDK's server interfaces. The config server's address is the setting
 * {@code confme.url} (a system property).
 */
public class HttpHelper {
    public static final String URL_SETTING = "confme.url";
    private static final HttpHelper instance = new HttpHelper();
    private Retrofit retrofit;

    public static HttpHelper getInstance() {
        return instance;
    }

    /**
     * The interface for a server name ("confme"), or null for an unknown name.
     */
    public synchronized Object getHttpInterface(String name) {
        // Read on every call, so a changed setting takes effect on the next request for an
        // interface.
        String url = System.getProperty(URL_SETTING);
        if (url == null) {
            throw new IllegalStateException(URL_SETTING + " is not set");
        }
        // Retrofit is rebuilt only when the url differs; HttpUrl.get throws on a malformed url.
        if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.get(url))) {
            retrofit = new Retrofit.Builder().baseUrl(url).addCallAdapterFactory(new HttpCall.Factory()).build();
        }
        // Each call creates a new interface proxy.
        return "confme".equals(name) ? retrofit.create(ConfmeInterface.class) : null;
    }
}
