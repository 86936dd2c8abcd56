package com.lannevel.adx.sdk.base;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The config server's calls; each body is {"data": AES text}.
 */
public interface ConfmeInterface {
    /**
     * Paths are relative to HttpHelper's base url, which Retrofit requires to end with a slash.
     */
    @POST("confme/sls/config")
    HttpCall getSlsConfme(@Body RequestBody body);

    @POST("confme/sls/error")
    HttpCall getSlsErrorReport(@Body RequestBody body);
}
