package com.elravo.baseutil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a shared pool. submitAll waits up to the timeout for the batch to finish (0: no
 * wait); tasks still running after that carry on in the background.
 */
public class TimeoutExecutor {

    /**
     * Shared by every instance and never shut down; a cached pool starts a new thread per task
     * when none is idle.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final long timeoutMs;

    public TimeoutExecutor(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public void submit(Runnable runnable) {
        POOL.execute(runnable);
    }

    public void submitAll(List<Runnable> tasks) {
        final CountDownLatch latch = new CountDownLatch(tasks.size());
        for (final Runnable task : tasks) {
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        // Counted down in finally, so a task that throws still releases the wait.
                        latch.countDown();
                    }
                }
            });
        }
        if (timeoutMs > 0) {
            try {
                latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
