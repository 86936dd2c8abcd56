package com.lannevel.union.sdk.platform.kuaishou;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kwad.sdk.api.manager.RewardRetryTaskManager;
import com.kwad.sdk.api.model.KSAdInfoData;
import com.kwad.sdk.api.model.KSAdRewardRetryTaskResult;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.adinfo.CleanupTask;
import com.lannevel.union.sdk.callback.OperationCallback;
import com.lannevel.union.sdk.callback.RetryTaskListCallback;
import com.lannevel.union.sdk.report.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 快手重试任务处理：任务状态更新与任务状态查询。
 * 回调均切换到主线程执行。
 */
public final class KuaishouRetryHandler {

    /**
     * This handler is bound to the main looper. Results from the Kuaishou listeners and from
     * caught exceptions are posted through it, but the invalid-input early returns below call the
     * callback directly on the caller's thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 从保存的基本信息构建 KSAdInfoData 对象
     *
     * @param info 保存的基本信息
     * @return 构建的快手广告数据对象，如果构建失败则返回 null
     */
    private static KSAdInfoData toKsAdInfo(UnionRetryTaskInfo info) {
        // Rebuilds a Kuaishou ad object from stored task info. Any exception from the SDK setters
        // is logged and turns into null, which callers treat as an invalid task.
        if (info == null) {
            return null;
        }

        try {
            KSAdInfoData data = KSAdInfoData.obtain();
            // These core fields are set even when null. The optional ones below are skipped when
            // null.
            data.setLlisd(info.getLlsid())
                    .setConvertType(info.getConvertType())
                    .setProductName(info.getProductName())
                    .setAdDescription(info.getAdDescription())
                    .setAppIconUrl(info.getAppIconUrl());

            // 设置其他可选字段
            if (info.getAdSource() != null) {
                data.setAdSource(info.getAdSource());
            }

            if (info.getImageUrlArray() != null) {
                data.setImageList(info.getImageUrlArray());
            }

            if (info.getVideoUrl() != null) {
                data.setVideoUrl(info.getVideoUrl());
            }

            if (info.getVideoCoverImageUrl() != null) {
                data.setVideoCoverImageUrl(info.getVideoCoverImageUrl());
            }

            if (info.getAppName() != null) {
                data.setAppName(info.getAppName());
            }


            // Material type, interaction type and creative id are set unconditionally, like the
            // core fields.
            data.setMaterialType(info.getMaterialType())
                    .setInteractionType(info.getInteractionType())
                    .setCreativeId(info.getCreativeId());

            String log = "从基本信息成功构造了KSAdInfoData对象: " + info.getLlsid();
            return data;
        } catch (Exception e) {
            Log.e("uad_task", "从基本信息构造KSAdInfoData失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 将 KSAdInfoData 对象转换为 UnionRetryTaskInfo 对象
     *
     * @param data 快手广告信息对象
     * @return 转换后的 UnionRetryTaskInfo 对象，data 为 null 时返回 null
     */
    public static UnionRetryTaskInfo toRetryTaskInfo(KSAdInfoData data) {
        // Does the reverse of toKsAdInfo over the same fields. Values are copied as they are,
        // nulls included, so a stored task can later be rebuilt into SDK data.
        if (data == null) {
            return null;
        }

        UnionRetryTaskInfo info = new UnionRetryTaskInfo();

        // 设置基本字段
        info.setLlsid(data.getLlsid());
        info.setConvertType(data.getConvertType());
        info.setProductName(data.getProductName());
        info.setAdDescription(data.getAdDescription());
        info.setAppIconUrl(data.getAppIconUrl());

        // 设置其他字段
        info.setAdSource(data.getAdSource());
        info.setImageUrlArray(data.getImageUrlArray());
        info.setVideoUrl(data.getVideoUrl());
        info.setVideoCoverImageUrl(data.getVideoCoverImageUrl());
        info.setMaterialType(data.getMaterialType());
        info.setAppName(data.getAppName());
        info.setInteractionType(data.getInteractionType());
        info.setCreativeId(data.getCreativeId());
        // Every converted task is tagged with the platform "kuaishou".
        info.setPlatform("kuaishou");
        return info;
    }

    /**
     * 处理广告转换重试任务状态更新
     *
     * @param ksData   重试广告数据
     * @param callback 结果回调
     */
    public static void updateTaskStatus(UnionRetryTaskInfo ksData, final OperationCallback callback) {
        // Sends a conversion update for one task. An unconvertible task gets onError(-1)
        // synchronously; SDK results and thrown exceptions arrive posted on the main thread.
        try {
            KSAdInfoData kData = toKsAdInfo(ksData);
            if (kData == null) {
                if (callback != null) callback.onError(-1, "无效的任务信息");
                return;
            }
            // This final reference is what the listener below captures for its log parameters.
            final KSAdInfoData ksAdInfoData = kData;
            RewardRetryTaskManager.Builder
                    .build().rewardAdRetryTaskUpdate(ksAdInfoData, new RewardRetryTaskManager.RetryRewardConvertResultListener() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Logging runs in its own try block, so a failure there still lets the
                            // callback be delivered.
                            try {
                                Log.e("uad_task", "点击处理 onError errorCode: " + errorCode + " errorMsg=" + errorMsg);
                                Map<String, Object> params = new HashMap<>();
                                params.put("llsid", ksAdInfoData.getLlsid());
                                params.put("errorCode", errorCode);
                                params.put("errorMsg", errorMsg);
                                AdLog.logEvent("kuaishou", "convert_error",
                                        new JSONObject(params).toString());
                            } catch (Exception e) {
                                Log.e("uad_task", "埋点统计失败: " + e.getMessage());
                            }

                            if (callback != null) {
                                // Each callback call is wrapped in a try block, so an exception
                                // thrown by the caller's code is only logged on the main looper.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onError(errorCode, errorMsg);
                                        } catch (Exception e) {
                                            Log.e("uad_task", "主线程错误回调执行失败: " + e.getMessage(), e);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                Log.e("uad_task", "点击处理 onSuccess");
                                Map<String, Object> params = new HashMap<>();
                                params.put("llsid", ksAdInfoData.getLlsid());
                                params.put("convertType", ksAdInfoData.getConvertType());
                                AdLog.logEvent("kuaishou", "convert_success",
                                        new JSONObject(params).toString());
                            } catch (Exception e) {
                                Log.e("uad_task", "埋点统计失败: " + e.getMessage());
                            }

                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String threadLog = "updateTaskStatus onSuccess thread=" + Thread.currentThread();
                                            callback.onSuccess();
                                        } catch (Exception e) {
                                            Log.e("uad_task", "主线程成功回调执行失败: " + e.getMessage(), e);
                                        }
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception from conversion or from the SDK call becomes onError(-1) with the
            // exception message, posted to the main thread.
            Log.e("uad_task", "更新任务状态失败: " + e.getMessage());
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String threadLog = "更新任务异常回调 thread=" + Thread.currentThread();
                            callback.onError(-1, "更新任务状态失败: " + e.getMessage());
                        } catch (Exception ex) {
                            Log.e("uad_task", "主线程异常回调执行失败: " + ex.getMessage(), ex);
                        }
                    }
                });
            }
        }
    }

    /**
     * 查询给定任务的重试状态
     *
     * @param ksDatas  待查询的任务信息
     * @param callback 查询结果回调
     */
    public static void queryTaskStatus(List<UnionRetryTaskInfo> ksDatas, final RetryTaskListCallback callback) {
        // Queries the retry status of the given tasks. Tasks that fail to convert are dropped
        // without notice. If none remain, onError(-1) is called directly, and a null list is
        // handled by the catch below as onError(-1).
        try {
            final ArrayList<KSAdInfoData> finalAdInfoList = new ArrayList<>();
            for (UnionRetryTaskInfo uadInfoData : ksDatas) {
                KSAdInfoData k = toKsAdInfo(uadInfoData);
                if (k != null) {
                    finalAdInfoList.add(k);
                }
            }

            if (finalAdInfoList.isEmpty()) {
                if (callback != null) callback.onError(-1, "没有有效的任务信息");
                return;
            }
            String sizeLog = "setRetryRewardResultListener ksList =" + finalAdInfoList.size();

            for (KSAdInfoData k : finalAdInfoList) {
                String taskLog = "任务信息: llsid=" + k.getLlsid() + ", productName=" + k.getProductName() + ", convertType=" + k.getConvertType();
            }

            // Only the tasks that converted are sent to the SDK, so results can cover fewer tasks
            // than were passed in.
            RewardRetryTaskManager.Builder
                    .build().setRetryRewardResultListener(finalAdInfoList, new RewardRetryTaskManager.RetryRewardResultListener() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            try {
                                Log.e("uad_task", "getTaskStatus onError: errorCode" + errorCode + " errorMsg=" + errorMsg);
                                Map<String, Object> params = new HashMap<>();
                                params.put("errorCode", errorCode);
                                params.put("errorMsg", errorMsg);
                                params.put("task_count", finalAdInfoList.size());
                                AdLog.logEvent("kuaishou", "query_error",
                                        new JSONObject(params).toString());
                            } catch (Exception e) {
                                Log.e("uad_task", "埋点统计失败: " + e.getMessage());
                            }

                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String threadLog = "getTaskStatus onError thread=" + Thread.currentThread();
                                            callback.onError(errorCode, errorMsg);
                                        } catch (Exception e) {
                                            Log.e("uad_task", "主线程错误回调执行失败: " + e.getMessage(), e);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(List<KSAdRewardRetryTaskResult> list) {
                            // Event logging is separate from delivery, so a failure while logging
                            // does not block the result callback.
                            try {
                                Map<String, Object> params = new HashMap<>();
                                params.put("task_count", list.size());
                                List<Map<String, Object>> taskList = new ArrayList<>();
                                for (KSAdRewardRetryTaskResult r : list) {
                                    Map<String, Object> taskMap = new HashMap<>();
                                    taskMap.put("llsid", r.ksAdInfoData.getLlsid());
                                    taskMap.put("status", r.conversionStatus);
                                    taskList.add(taskMap);
                                }
                                params.put("tasks", taskList);
                                AdLog.logEvent("kuaishou", "query_success",
                                        new JSONObject(params).toString());
                            } catch (Exception e) {
                                Log.e("uad_task", "埋点统计失败: " + e.getMessage());
                            }

                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Each SDK result becomes a CleanupTask with its
                                            // converted task info and conversion status, in the
                                            // order the SDK returned them. The list is built on
                                            // the main thread just before delivery.
                                            List<CleanupTask> results = new ArrayList<>();
                                            for (KSAdRewardRetryTaskResult ksResult : list) {
                                                CleanupTask taskInfo = new CleanupTask();
                                                taskInfo.taskInfo = toRetryTaskInfo(ksResult.ksAdInfoData);
                                                taskInfo.status = ksResult.conversionStatus;
                                                results.add(taskInfo);
                                                String resultLog = "ksResult.ksAdInfoData.getAdDescription() =: " + ksResult.ksAdInfoData.getAdDescription() + ", ksResult.conversionStatus=" + ksResult.conversionStatus;
                                            }
                                            callback.onSuccess(results);
                                        } catch (Exception e) {
                                            Log.e("uad_task", "主线程回调执行失败: " + e.getMessage(), e);
                                        }
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("uad_task", "查询任务状态失败: " + e.getMessage());
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String threadLog = "查询任务异常回调 thread=" + Thread.currentThread();
                            callback.onError(-1, "查询任务状态失败: " + e.getMessage());
                        } catch (Exception ex) {
                            Log.e("uad_task", "主线程异常回调执行失败: " + ex.getMessage(), ex);
                        }
                    }
                });
            }
        }
    }
}
