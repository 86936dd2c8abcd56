package com.lannevel.union.sdk.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of the union SDK's pools after a prefix and a running number.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    /**
     * Atomic because a pool may create threads from several callers at once.
     */
    private final AtomicInteger number = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1 for each factory. Example: union_pool-1 is the first thread.
        return new Thread(r, prefix + "-" + number.incrementAndGet());
    }
}
