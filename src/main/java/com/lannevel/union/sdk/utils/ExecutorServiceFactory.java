/*
 * Hands out fixed thread pools cached in two maps, one keyed by a long slot key and one keyed by
 * pool size, so repeat calls with the same key get the same pool. Pools are created on first
 * request, and this class never removes or shuts them down.
 */
package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The loaders' thread pools: one per key (a slot id), so the loads of a slot run in order, and
 * one shared pool per size.
 */
public final class ExecutorServiceFactory {
    private static final Map<Long, ExecutorService> slotPools = new ConcurrentHashMap<>();
    private static final Map<Integer, ExecutorService> sharedPools = new ConcurrentHashMap<>();

    private ExecutorServiceFactory() {
    }

    public static ExecutorService getThreadPool(long key, int size) {
        ExecutorService pool = slotPools.get(key);
        // Double-checked lookup: the read without the lock serves the common case, and the second
        // get under the lock keeps two threads from each creating a pool for one key.
        if (pool == null) {
            synchronized (slotPools) {
                pool = slotPools.get(key);
                if (pool == null) {
                    // The size counts only on the first call for a key, and later calls get the
                    // existing pool whatever size they pass.
                    pool = Executors.newFixedThreadPool(size, new NamedThreadFactory("union_slot_" + key));
                    slotPools.put(key, pool);
                }
            }
        }
        return pool;
    }

    public static ExecutorService getThreadPool(int size) {
        // Unlike the slot pools, every lookup here takes the lock.
        synchronized (sharedPools) {
            ExecutorService pool = sharedPools.get(size);
            if (pool == null) {
                pool = Executors.newFixedThreadPool(size, new NamedThreadFactory("union_pool"));
                sharedPools.put(size, pool);
            }
            return pool;
        }
    }
}
