package com.lannevel.union.sdk.adinfo;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

/**
 * A stored retry task with the conversion status its network reported for it.
 */
public class CleanupTask {
    public UnionRetryTaskInfo taskInfo;
    /**
     * Stays 0 until the network's reported status is set.
     */
    public int status;
}
