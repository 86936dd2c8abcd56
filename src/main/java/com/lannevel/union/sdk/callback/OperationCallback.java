package com.lannevel.union.sdk.callback;

/**
 * 操作结果回调接口
 */
public interface OperationCallback {
    /**
     * 操作成功
     */
    void onSuccess();
    /**
     * 操作失败
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onError(int errorCode, String errorMessage);
}
