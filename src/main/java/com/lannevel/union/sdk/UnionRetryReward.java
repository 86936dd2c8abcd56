package com.lannevel.union.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.callback.OperationCallback;
import com.lannevel.union.sdk.callback.RetryTaskListCallback;
import com.lannevel.union.sdk.log.AdLog;
import com.lannevel.union.sdk.adinfo.CleanupTask;
import com.lannevel.union.sdk.utils.UnionRetryTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 重试奖励任务的加载、清理与转换入口
 */
public class UnionRetryReward {

    /**
     * 重试奖励执行结果回调接口
     */
    public interface OnRetryTaskConvertListener {

        void onConvertSuccess();

        void onConvertFailed(int errorCode, String errorMsg);
    }

    /**
     * 清理无效的任务
     */
    public static void cleanupTasks(Context context) {
        // Every public entry point returns immediately when the flag from the ADX manager is off.
        if (!is_kw_rty_rwd()) {
            return;
        }
        // 埋点：清理任务开始
        try {
            // Counts before and after cleanup are logged only; a logging exception is swallowed
            // and cleanup still runs.
            int beforeCount = UnionRetryTask.getAllTaskInfo(context).size();
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("before_count", beforeCount);
            AdLog.log("kuaishou", "cleanup_tasks_start", new JSONObject(logMap).toString());
        } catch (Exception e) {
        }
        UnionRetryTask.cleanupTasks(context);
        // 埋点：清理任务完成
        try {
            int afterCount = UnionRetryTask.getAllTaskInfo(context).size();
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("after_count", afterCount);
            AdLog.log("kuaishou", "cleanup_tasks_complete", new JSONObject(logMap).toString());
        } catch (Exception e) {
        }
    }

    /**
     * 加载所有有效的任务
     */
    public static void loadAllTasks(Context context, final OnRetryTaskLoadListener callback) {

        if (!is_kw_rty_rwd()) {
            return;
        }


        // 清理无效的任务
        UnionRetryTask.cleanupTasks(context);

        // 获取所有任务
        List<UnionRetryTaskInfo> allTasks = UnionRetryTask.getAllTaskInfo(context);

        // An empty store reports an empty list through onTasksLoaded, not onError, and skips the
        // status request.
        if (allTasks.isEmpty()) {
            // 埋点：任务为空
            try {
                AdLog.log("kuaishou", "load_all_tasks_empty", "{}");
            } catch (Exception e) {
                // 埋点失败不影响主流程
            }
            callback.onTasksLoaded(new ArrayList<>());
            return;
        }

        // 获取任务状态
        UnionRetryTask.getTaskStatus(context, allTasks, new RetryTaskListCallback() {
            @Override
            public void onSuccess(List<CleanupTask> cleanupTask) {
                // 过滤出有效的任务
                List<UnionRetryTaskInfo> validTasks = new ArrayList<>();
                for (CleanupTask task : cleanupTask) {
                    if (task != null && task.taskInfo != null) {
                        boolean isValid = false;
                        // Convert type 180 counts as valid only at status 2, while every other
                        // type needs status 1; null entries and entries without task info are
                        // dropped.
                        if (task.taskInfo.getConvertType() == 180) {
                            isValid = (task.status == 2);
                        } else {
                            isValid = (task.status == 1);
                        }
                        if (isValid) {
                            validTasks.add(task.taskInfo);
                        }
                    }
                }

                // 埋点：任务加载成功
                try {
                    Map<String, Object> logMap = new HashMap<>();
                    logMap.put("total_tasks", allTasks.size());
                    logMap.put("valid_tasks", validTasks.size());
                    AdLog.log("kuaishou", "load_all_tasks_success", new JSONObject(logMap).toString());
                } catch (Exception e) {
                    // 埋点失败不影响主流程
                }

                // The filtered list may be empty even when stored tasks existed.
                callback.onTasksLoaded(validTasks);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // 埋点：任务加载错误
                try {
                    Map<String, Object> logMap = new HashMap<>();
                    logMap.put("errorCode", errorCode);
                    logMap.put("errorMsg", errorMsg);
                    // allTasks is captured from the enclosing method so the total can be logged
                    // from the async callback.
                    logMap.put("total_tasks", allTasks.size());
                    AdLog.log("kuaishou", "load_all_tasks_error", new JSONObject(logMap).toString());
                } catch (Exception e) {
                    // 埋点失败不影响主流程
                }

                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 任务加载回调接口
     */
    public interface OnRetryTaskLoadListener {

        /**
         * 任务加载成功回调
         *
         * @param taskInfos 可用的任务信息列表
         */
        void onTasksLoaded(List<UnionRetryTaskInfo> taskInfos);

        /**
         * 任务加载失败回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onError(int errorCode, String errorMsg);
    }

    /**
     * 执行任务信息的转换操作
     *
     * @param context         上下文环境
     * @param taskInfo        要执行转换的任务信息
     * @param convertCallback 转换结果回调
     */
    public static void convertTask(Context context, final UnionRetryTaskInfo taskInfo, final OnRetryTaskConvertListener convertCallback) {
        // 埋点：开始转换任务
        try {
            Map<String, Object> logMap = new HashMap<>();
            if (taskInfo != null) {
                logMap.put("platform", taskInfo.getPlatform());
                logMap.put("llsid", taskInfo.getLlsid());
                logMap.put("productName", taskInfo.getProductName());
            }
            AdLog.log("kuaishou", "convert_task", new JSONObject(logMap).toString());
        } catch (Exception e) {
            // 埋点失败不影响主流程
        }

        // The stored task is removed only after the status update succeeds; on error it stays
        // stored and can be loaded again.
        UnionRetryTask.updateTaskStatus(context, taskInfo, new OperationCallback() {
            @Override
            public void onSuccess() {
                // 删除任务
                UnionRetryTask.removeTaskInfo(context, taskInfo);
                // 埋点：任务转换成功
                try {
                    Map<String, Object> logMap = new HashMap<>();
                    if (taskInfo != null) {
                        logMap.put("platform", taskInfo.getPlatform());
                        logMap.put("llsid", taskInfo.getLlsid());
                    }
                    AdLog.log("kuaishou", "convert_task_success", new JSONObject(logMap).toString());
                } catch (Exception e) {
                    // 埋点失败不影响主流程
                }
                // Runs after removal and logging, so a listener sees the task already deleted.
                convertCallback.onConvertSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // 埋点：任务转换错误
                try {
                    Map<String, Object> logMap = new HashMap<>();
                    logMap.put("errorCode", errorCode);
                    logMap.put("errorMsg", errorMsg);
                    if (taskInfo != null) {
                        logMap.put("platform", taskInfo.getPlatform());
                        logMap.put("llsid", taskInfo.getLlsid());
                    }
                    AdLog.log("kuaishou", "convert_task_error", new JSONObject(logMap).toString());
                } catch (Exception e) {
                    // 埋点失败不影响主流程
                }
                convertCallback.onConvertFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Returns false when the tool or its ADX manager is not yet available.
     */
    public static boolean is_kw_rty_rwd() {
        if (AdTool.getAdTool() != null && AdTool.getAdTool().getAdxManager() != null) {
            return AdTool.getAdTool().getAdxManager().isIs_kw_rty_rwd();
        }
        return false;
    }
}
