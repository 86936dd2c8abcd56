package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.business.engine.BizRequestInfo;

import org.json.JSONObject;

/**
 * A named step that filters a request's data. Components override one of the two filterAdns
 * forms; callers use the BizRequestInfo form, which hands on to the AdEngineContext form unless
 * overridden.
 */
public abstract class BaseComponent<T> {

    public abstract String getName();

    /**
     * Does nothing by default, so a component that overrides neither form filters nothing.
     */
    public void filterAdns(AdEngineContext context, JSONObject bindingParams, T data) {
    }

    public void filterAdns(BizRequestInfo request, JSONObject bindingParams, T data) {
        // The cast picks the AdEngineContext overload; without it this call would recurse into
        // itself.
        filterAdns((AdEngineContext) request, bindingParams, data);
    }
}
