/*
 * Keeps one process-wide tally of missing adn classes and logs each miss as an exception.
 */
package com.elravo.sdk.service;

import com.elravo.logger.NHLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts and reports SDK errors.
 */
public class SdkErrorReporter {

    private static final SdkErrorReporter INSTANCE = new SdkErrorReporter();

    private final AtomicInteger classNotFoundCount = new AtomicInteger();

    public static SdkErrorReporter getInstance() {
        return INSTANCE;
    }

    /**
     * The atomic increment gives concurrent callers distinct counts, starting at 1.
     */
    public void reportClassNotFound() {
        NHLogger.sendException("adn class not found, count: " + classNotFoundCount.incrementAndGet());
    }
}
