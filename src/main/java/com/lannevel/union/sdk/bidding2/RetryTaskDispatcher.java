/*
 * Routes retry-task status calls to a platform handler, with "kuaishou" the only platform handled.
 * Invalid arguments and other platforms are logged and, when a callback exists, reported through
 * onError with code -1. A lazily created singleton holds the application context, which
 * cleanupTasks uses to read every stored task and, on success, pass the handler's cleanup list
 * back to storage.
 */
package com.lannevel.union.sdk.bidding2;

import android.content.Context;
import android.util.Log;

import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.adinfo.CleanupTask;
import com.lannevel.union.sdk.callback.OperationCallback;
import com.lannevel.union.sdk.callback.RetryTaskListCallback;
import com.lannevel.union.sdk.platform.kuaishou.KuaishouRetryHandler;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

import java.util.List;

public class RetryTaskDispatcher {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile RetryTaskDispatcher instance;
    public Context appContext;

    private RetryTaskDispatcher(Context context) {
        // Keeping the application context rather than the caller's context avoids tying the
        // singleton to a shorter-lived component.
        appContext = context.getApplicationContext();
    }

    /**
     * 获取单例实例
     */
    
    public static RetryTaskDispatcher getInstance(Context context) {
        // Only the context from the first call is used; later calls return the existing instance
        // and ignore their context.
        if (instance == null) {
            synchronized (RetryTaskDispatcher.class) {
                if (instance == null) {
                    instance = new RetryTaskDispatcher(context);
                }
            }
        }
        return instance;
    }


    public static void dispatchRetryTask(UnionRetryTaskInfo taskInfo, OperationCallback callback) {
        // With a null callback the failure is only logged, because there is no callback to report
        // it through.
        if (taskInfo == null || callback == null) {
            Log.e("uad_task_info", "参数无效");
            if (callback != null) {
                callback.onError(-1, "参数无效");
            }
            return;
        }

        String platform = taskInfo.getPlatform();

        if ("kuaishou".equals(platform)) {
            KuaishouRetryHandler.updateTaskStatus(taskInfo, callback);
        } else {
            Log.e("uad_task_info", "不支持的平台: " + platform);
            callback.onError(-1, "不支持的平台: " + platform);
        }
    }

    public static void dispatchRetryTasks(List<UnionRetryTaskInfo> taskInfos, RetryTaskListCallback callback) {
        // An empty list counts as invalid, just like a null one.
        if (taskInfos == null || taskInfos.isEmpty() || callback == null) {
            Log.e("uad_task_info", "参数无效");
            if (callback != null) {
                callback.onError(-1, "参数无效");
            }
            return;
        }

        // 检查平台类型（使用第一个任务的平台）
        String platform = taskInfos.get(0).getPlatform();

        // If the first task is kuaishou, the whole list goes to the Kuaishou handler, whatever
        // platforms later tasks name.
        if ("kuaishou".equals(platform)) {
            KuaishouRetryHandler.queryTaskStatus(taskInfos, callback);
        } else {
            Log.e("uad_task_info", "不支持的平台: " + platform);
            callback.onError(-1, "不支持的平台: " + platform);
        }
    }

    /**
     * Asks the networks for the status of every stored task and drops the ones no longer valid
     * (through CleanupCallback).
     */
    public void cleanupTasks() {
        // If storage yields no tasks, the failure goes to CleanupCallback.onError, which only logs
        // it, so nothing is removed.
        dispatchRetryTasks(RetryTaskStorage.getAllTaskInfo(appContext), new CleanupCallback(this));
    }

    /**
     * Static nested class holding the dispatcher explicitly, so it can reach appContext when the
     * result arrives.
     */
    private static final class CleanupCallback implements RetryTaskListCallback {
        final RetryTaskDispatcher dispatcher;

        CleanupCallback(RetryTaskDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public final void onError(int code, String message) {
            Log.e("uad_task_info", "查询任务状态失败，无法清理任务: " + message);
        }

        @Override
        public final void onSuccess(List<CleanupTask> cleanupTasks) {
            // Storage receives exactly the list the handler reported; this callback adds no
            // filtering of its own.
            RetryTaskStorage.cleanupTasks(this.dispatcher.appContext, cleanupTasks);
        }
    }
}
