package com.elravo.sdk.business.performance;

import android.app.ActivityManager;
import android.content.Context;

import com.elravo.sdk.service.ServiceLocator;

/**
 * Memory readings for the rule engine.
 */
public class MemoryMonitor {

    /** Share of the app's heap limit in use, 0 to 1. */
    public double getMemoryUseRate() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap over the limit; e.g. 150 MB used of a 512 MB limit gives about 0.29.
        return (double) (runtime.totalMemory() - runtime.freeMemory()) / runtime.maxMemory();
    }

    /** The device's memory in bytes; 0 when unknown. */
    public long getTotalMemory() {
        Context context = ServiceLocator.getApplicationContext();
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No context or no activity manager gives 0 instead of failing.
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }
}
