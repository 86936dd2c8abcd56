package com.elravo.sdk.business.interact;

import com.elravo.sdk.service.ServiceLocator;

/**
 * The slot's feed slider control type from the server config ("iflow_slider_control_type", -1
 * when unset).
 */
public class IflowSliderProvider {

    public static int getControlType(String slotKey) {
        // -1 means the slot sets no control type; callers must check for it.
        return ServiceLocator.getAdContext().getConfig().getSlotInt(slotKey, "iflow_slider_control_type", -1);
    }
}
