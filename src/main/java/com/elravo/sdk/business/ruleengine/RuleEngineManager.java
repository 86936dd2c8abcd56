/*
 * Holds one shared registry built at class load, with a single RuleDecision under its setting's
 * name.
 */
package com.elravo.sdk.business.ruleengine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rule models by name.
 */
public class RuleEngineManager {

    private static final RuleEngineManager INSTANCE = new RuleEngineManager();

    private final Map<String, RuleModel> models = new ConcurrentHashMap<>();

    private RuleEngineManager() {
        models.put("dynamic_rt_req_model", new RuleDecision("dynamic_rt_req_model"));
    }

    public static RuleEngineManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null for a name that is not registered.
     */
    public RuleModel getModel(String name) {
        return models.get(name);
    }
}
