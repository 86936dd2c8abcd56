package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdEngineContext;

/**
 * Whether a slot renders its ads from the render protocol: the slot setting
 * "noah_render_protocol" set to 1.
 */
public class ProtocolSwitch {

    public static boolean isRenderProtocolEnabled(AdEngineContext engineContext) {
        AdContext adContext = engineContext == null ? null : engineContext.getAdContext();
        return adContext != null && adContext.getServerConfig().getSlotInt(engineContext.getSlotKey(), "noah_render_protocol", 0) == 1;
    }
}
