/*
 * Implements Baidu's BiddingListener with a callback that ignores every bidding result it
 * receives.
 */
package com.lannevel.union.sdk.bridge;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

/**
 * 空的竞价监听器
 */
final class EmptyBiddingListener implements BiddingListener {
    @Override
    public void onBiddingResult(final boolean success, final String result,
                                final HashMap<String, Object> extraInfo) {
        // 空实现
    }
}
