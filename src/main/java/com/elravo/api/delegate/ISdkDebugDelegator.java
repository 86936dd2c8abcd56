package com.elravo.api.delegate;

/**
 * Debug switches read by the SDK.
 */
public interface ISdkDebugDelegator {

    /** True when the adn's wins should carry a fixed test price. */
    boolean isWinAdnSetPrice(int adnId);

    /**
     * Off in SdkDebugEnvoy's default delegator.
     */
    boolean isEnableHCNativeTestMode();
}
