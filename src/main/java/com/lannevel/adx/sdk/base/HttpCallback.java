package com.lannevel.adx.sdk.base;

/**
 * The answer to an {@link HttpCall}: the body text, or an error code and message.
 */
public interface HttpCallback {
    void OnSucceed(String body);

    /**
     * The code and message are those HttpCallback2 derives from the failure.
     */
    void OnFailed(int code, String errorMsg);
}
