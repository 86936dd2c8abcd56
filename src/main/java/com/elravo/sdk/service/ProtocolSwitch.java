package com.elravo.sdk.service;

import com.elravo.sdk.business.engine.AdEngineContext;

/**
 * Server switch of the Noah render protocol: slot (or SDK-wide) setting noah_render_protocol = 1.
 */
public class ProtocolSwitch {

    public static boolean isRenderProtocolEnabled(AdEngineContext adEngineContext) {
        // No engine context or AdContext means off. Any value but 1 (default 0) is off too.
        return adEngineContext != null && adEngineContext.getAdContext() != null
                && adEngineContext.getAdContext().getConfig().getSlotInt(adEngineContext.getSlotKey(), "noah_render_protocol", 0) == 1;
    }
}
