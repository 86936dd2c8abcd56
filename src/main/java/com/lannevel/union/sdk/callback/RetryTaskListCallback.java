package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.adinfo.CleanupTask;

import java.util.List;

/**
 * 重试任务列表查询回调接口
 */
public interface RetryTaskListCallback {
    /**
     * 查询成功
     * @param results 查询结果列表
     */
    void onSuccess(List<CleanupTask> results);
    
    /**
     * 查询失败
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onError(int errorCode, String errorMessage);
}
