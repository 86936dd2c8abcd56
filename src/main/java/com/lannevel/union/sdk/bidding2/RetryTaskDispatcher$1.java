package com.lannevel.union.sdk.bidding2;

import android.util.Log;

import com.lannevel.union.sdk.adinfo.CleanupTask;
import com.lannevel.union.sdk.callback.RetryTaskListCallback;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

import java.util.List;

/**
 * Callback for a task status query, bound to the dispatcher whose app context is used for storage
 * cleanup.
 */
public final class RetryTaskDispatcher$1 implements RetryTaskListCallback {
    final RetryTaskDispatcher dispatcher;

    public RetryTaskDispatcher$1(RetryTaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onError(int code, String message) {
        // On failure nothing is cleaned up; the error is only logged.
        Log.e("uad_task_info", "查询任务状态失败，无法清理任务: " + message);
    }

    @Override
    public final void onSuccess(List<CleanupTask> cleanupTasks) {
        // The returned cleanup tasks go straight to storage using the dispatcher's application
        // context.
        RetryTaskStorage.cleanupTasks(this.dispatcher.appContext, cleanupTasks);
    }
}
