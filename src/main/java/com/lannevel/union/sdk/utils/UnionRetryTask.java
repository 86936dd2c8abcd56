/*
 * A single static entry point for retry tasks: local reads and removals go straight to
 * RetryTaskStorage, and cleanup and status calls go to RetryTaskDispatcher. getTaskStatus and
 * updateTaskStatus accept a context but do not pass it on.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.bidding2.RetryTaskDispatcher;
import com.lannevel.union.sdk.callback.OperationCallback;
import com.lannevel.union.sdk.callback.RetryTaskListCallback;

import java.util.List;

/**
 * The retry-reward tasks' store and their network calls in one place: the tasks kept by
 * RetryTaskStorage, their status queries and claims sent through RetryTaskDispatcher.
 */
public final class UnionRetryTask {
    private UnionRetryTask() {
    }

    public static List<UnionRetryTaskInfo> getAllTaskInfo(Context context) {
        return RetryTaskStorage.getAllTaskInfo(context);
    }

    public static void removeTaskInfo(Context context, UnionRetryTaskInfo taskInfo) {
        RetryTaskStorage.removeTaskInfo(context, taskInfo);
    }

    public static void cleanupTasks(Context context) {
        // Unlike the storage method of the same name, this takes no status results and hands the
        // whole job to the dispatcher instance.
        RetryTaskDispatcher.getInstance(context).cleanupTasks();
    }

    public static void getTaskStatus(Context context, List<UnionRetryTaskInfo> taskInfos, RetryTaskListCallback callback) {
        // The callback receives the statuses.
        RetryTaskDispatcher.dispatchRetryTasks(taskInfos, callback);
    }

    public static void updateTaskStatus(Context context, UnionRetryTaskInfo taskInfo, OperationCallback callback) {
        RetryTaskDispatcher.dispatchRetryTask(taskInfo, callback);
    }
}
