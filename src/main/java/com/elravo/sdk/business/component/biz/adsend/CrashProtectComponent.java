/*
 * Send-stage component named crash_protect_t whose filterAdns does nothing, so data.adnList passes
 * through unchanged.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.BaseComponent;
import com.elravo.sdk.business.engine.AdEngineContext;

import org.json.JSONObject;

class CrashProtectComponent extends BaseComponent<AdnSendContext> {

    @Override
    public void filterAdns(AdEngineContext context, JSONObject bindingParams, AdnSendContext data) {
    }

    @Override
    public String getName() {
        return "crash_protect_t";
    }
}
