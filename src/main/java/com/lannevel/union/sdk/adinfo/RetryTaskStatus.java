package com.lannevel.union.sdk.adinfo;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

/**
 * A stored retry task with the conversion status its network reported for it.
 */
public class RetryTaskStatus {
    public UnionRetryTaskInfo taskInfo;
    public int status;
}
