package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

/**
 * 重试任务通知器接口
 */
public interface RetryTaskNotifier {
    /**
     * 当收到重试任务通知时调用
     * @param taskInfo 任务信息
     */
    void onRetryTask(UnionRetryTaskInfo taskInfo);
}
