package com.elravo.sdk.business.interact;

import com.elravo.sdk.service.ServiceLocator;

/**
 * The slot's slider control interval from the server config ("slider_control_interval", -1 when
 * unset).
 */
public class SliderIntervalProvider {

    public static int getInterval(String slotKey) {
        // -1 means the slot sets no interval; callers must check for it.
        return ServiceLocator.getAdContext().getConfig().getSlotInt(slotKey, "slider_control_interval", -1);
    }
}
