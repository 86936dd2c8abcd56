/*
 * Turns each Kuaishou reward retry-task notification into a UnionRetryTaskInfo, stores it with
 * RetryTaskStorage using the held context, and then passes it to the notifier.
 */
package com.lannevel.union.sdk.platform.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.model.KSAdInfoData;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.callback.RetryTaskNotifier;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

public final class KsRetryTaskListener implements KsRewardVideoAd.KSAdRewardRetryTaskListener {
    final Context context;
    final RetryTaskNotifier notifier;

    public KsRetryTaskListener(Context context, RetryTaskNotifier notifier) {
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public final void onAdRewardRetryTaskNotify(KSAdInfoData ksAdInfoData) {
        UnionRetryTaskInfo taskInfo = KuaishouRetryHandler.toRetryTaskInfo(ksAdInfoData);
        // Null data converts to null and is dropped. The notifier is called only after
        // saveTaskInfo returns.
        if (taskInfo != null) {
            RetryTaskStorage.saveTaskInfo(context, taskInfo);
            notifier.onRetryTask(taskInfo);
        }
    }
}
