/*
 * Holds one process-wide instance of each business service, created eagerly when the class loads,
 * and hands the same objects to every caller. No getter creates or swaps a service, so any state a
 * service keeps is shared by all its callers.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.negative.NegativeFeedbackManager;
import com.elravo.sdk.business.performance.CpuMonitor;
import com.elravo.sdk.business.performance.FpsMonitor;
import com.elravo.sdk.business.performance.MemoryMonitor;
import com.elravo.sdk.business.component.biz.adsend.FrequencyController;

/**
 * The SDK's business services, one of each per process.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    /**
     * These are built along with the singleton, so all five services exist before any getter is
     * called.
     */
    private final FrequencyController frequencyController = new FrequencyController();
    private final NegativeFeedbackManager negativeFeedbackManager = new NegativeFeedbackManager();
    private final MemoryMonitor memoryMonitor = new MemoryMonitor();
    private final CpuMonitor cpuMonitor = new CpuMonitor();
    private final FpsMonitor fpsMonitor = new FpsMonitor();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance as getInstance, so both accessors reach the very same services.
     */
    public static ServiceManager getBusinessInstance() {
        return INSTANCE;
    }

    public FrequencyController getFrequencyController() {
        return frequencyController;
    }

    public NegativeFeedbackManager getNegativeFeedbackManager() {
        return negativeFeedbackManager;
    }

    public MemoryMonitor getMemoryMonitor() {
        return memoryMonitor;
    }

    public CpuMonitor getCpuMonitor() {
        return cpuMonitor;
    }

    public FpsMonitor getFpsMonitor() {
        return fpsMonitor;
    }
}
