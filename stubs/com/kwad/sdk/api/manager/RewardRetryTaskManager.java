// Stand-in for the Kuaishou ad SDK's retry-reward task service; the real one asks Kuaishou's servers.
package com.kwad.sdk.api.manager;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.model.KSAdInfoData;
import com.kwad.sdk.api.model.KSAdRewardRetryTaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the status of each retry-reward task by its llsid: a task the SDK left starts claimable
 * (1), a claimed one is done (3), an unknown one has status 0. Tests may set a status through
 * {@link #statuses}. Answers arrive on the main looper.
 */
public class RewardRetryTaskManager {
    public static final int CLAIMABLE = 1;
    public static final int CLAIMED = 3;
    /** Status by llsid. */
    public static final Map<String, Integer> statuses = new HashMap<>();
    private static final RewardRetryTaskManager instance = new RewardRetryTaskManager();

    /** Records a task the SDK has just left. */
    public void addTask(KSAdInfoData data) {
        statuses.put(data.getLlsid(), CLAIMABLE);
    }

    public void rewardAdRetryTaskUpdate(final KSAdInfoData data, final RetryRewardConvertResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer status = statuses.get(data.getLlsid());
                if (status == null || status != CLAIMABLE) {
                    listener.onError(-1, "task not claimable");
                    return;
                }
                statuses.put(data.getLlsid(), CLAIMED);
                listener.onSuccess();
            }
        });
    }

    public void setRetryRewardResultListener(final List<KSAdInfoData> tasks, final RetryRewardResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<KSAdRewardRetryTaskResult> results = new ArrayList<>();
                for (KSAdInfoData data : tasks) {
                    Integer status = statuses.get(data.getLlsid());
                    results.add(new KSAdRewardRetryTaskResult(data, status == null ? 0 : status));
                }
                listener.onSuccess(results);
            }
        });
    }

    public static class Builder {
        public static RewardRetryTaskManager build() {
            return instance;
        }
    }

    public interface RetryRewardConvertResultListener {
        void onError(int code, String msg);

        void onSuccess();
    }

    public interface RetryRewardResultListener {
        void onError(int code, String msg);

        void onSuccess(List<KSAdRewardRetryTaskResult> results);
    }
}
