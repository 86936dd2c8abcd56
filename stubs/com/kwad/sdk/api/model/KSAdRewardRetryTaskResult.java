// Stand-in for the Kuaishou ad SDK's status of one retry-reward task.
package com.kwad.sdk.api.model;

public class KSAdRewardRetryTaskResult {
    public KSAdInfoData ksAdInfoData;
    public int conversionStatus;

    public KSAdRewardRetryTaskResult(KSAdInfoData ksAdInfoData, int conversionStatus) {
        this.ksAdInfoData = ksAdInfoData;
        this.conversionStatus = conversionStatus;
    }
}
