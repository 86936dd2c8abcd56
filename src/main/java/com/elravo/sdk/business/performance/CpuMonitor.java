package com.elravo.sdk.business.performance;

import android.os.Process;
import android.os.SystemClock;

/**
 * CPU readings for the rule engine.
 */
public class CpuMonitor {

    /** The app's average share of all cores since it started, 0 to 1. */
    public double getSelfCpuUseRate() {
        long alive = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        // Both times are in ms; e.g. 20,000 ms of CPU over 10,000 ms alive on 8 cores gives 0.25.
        return alive <= 0 ? 0 : (double) Process.getElapsedCpuTime() / alive / getCpuCoreCount();
    }

    public int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
