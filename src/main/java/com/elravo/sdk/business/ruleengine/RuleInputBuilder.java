/*
 * Collects the slot key, load type and scene name of a request as rule inputs.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.engine.BizRequestInfo;
import com.elravo.sdk.iso.ReflectInvoker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request's own rule inputs.
 */
public class RuleInputBuilder {

    public static JSONObject build(BizRequestInfo request) throws JSONException {
        JSONObject input = new JSONObject();
        input.put("slot_key", request.getSlotKey());
        input.put("load_ad_type", request.getLoadAdType());
        // The scene name is read by reflection from the host's request object; when it is null,
        // put leaves the key out.
        input.put("scene_name", ReflectInvoker.getField(request.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
        return input;
    }
}
