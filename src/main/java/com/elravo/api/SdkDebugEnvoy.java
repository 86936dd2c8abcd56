package com.elravo.api;

import com.elravo.api.delegate.ISdkDebugDelegator;

/**
 * Holds the debug switches; the debug screens install their delegator, otherwise every switch is
 * off.
 */
public class SdkDebugEnvoy {

    /**
     * Volatile, so a delegator installed on one thread is seen by readers on others; this default
     * answers false to every switch.
     */
    private static volatile ISdkDebugDelegator delegator = new ISdkDebugDelegator() {
        @Override
        public boolean isWinAdnSetPrice(int adnId) {
            return false;
        }

        @Override
        public boolean isEnableHCNativeTestMode() {
            return false;
        }
    };

    public static ISdkDebugDelegator getInstance() {
        return delegator;
    }

    public static void setDelegator(ISdkDebugDelegator debugDelegator) {
        delegator = debugDelegator;
    }
}
