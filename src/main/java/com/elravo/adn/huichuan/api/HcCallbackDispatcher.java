package com.elravo.adn.huichuan.api;

import com.elravo.common.ThreadManager;
import com.elravo.sdk.service.ServiceLocator;

/**
 * Routes Hc callbacks according to the global "hc_callback_in_main_thread" switch.
 */
public class HcCallbackDispatcher {

    // Posts through ThreadManager when the server switch is on, otherwise runs inline.
    public static void runOnCallbackThread(Runnable runnable) {
        // Assumes the ad context is already set. This throws if it is null, unlike
        // HcRewardConfigBase.getConfig, which checks for null.
        if (ServiceLocator.getAdContext().getServerConfig().getInt("hc_callback_in_main_thread", 0) == 1) {
            ThreadManager.post(2, runnable);
        } else {
            runnable.run();
        }
    }
}
