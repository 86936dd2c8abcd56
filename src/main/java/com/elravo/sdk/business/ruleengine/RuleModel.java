package com.elravo.sdk.business.ruleengine;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.BizRequestInfo;

import org.json.JSONObject;

/**
 * A rule model that decides about one adn of a request; it may answer on another thread.
 */
public abstract class RuleModel<T> {

    public abstract boolean isEnabled(String slotKey);

    /**
     * The answer may come on another thread after this returns; callers must not expect it to be
     * ready.
     */
    public abstract void evaluate(Callback<T> callback, BizRequestInfo request, Object extra, JSONObject commonParams, AdnInfo adnInfo);

    public interface Callback<T> {
        void onResult(RuleResponse<T> response);
    }
}
