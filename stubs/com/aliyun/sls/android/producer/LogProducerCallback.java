package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS producer's send callback.
 */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
