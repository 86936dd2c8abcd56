/*
 * Reads its rules from the server config on every call, so new settings apply without rebuilding
 * the model. evaluate takes the rules on the caller's thread, then in a TimeoutExecutor task
 * builds the inputs, walks the rules in order and reports through the callback, as a failed
 * response if anything throws.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.baseutil.TimeoutExecutor;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.BizRequestInfo;
import com.elravo.sdk.service.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A block/pass model whose rules come from the server setting named like the model:
 * {"slots": [slot keys; absent means every slot], "rules": [{"block_id": n, "when": {input:
 * {"gt"|"lt"|"eq": value}}}]}. The inputs are the common params plus adn_id and placement_id; the
 * first rule whose conditions all hold blocks with its block_id.
 */
public class RuleDecision extends RuleModel<RuleDecision.Result> {

    private final String name;

    public RuleDecision(String name) {
        this.name = name;
    }

    private JSONObject config() {
        JSONObject config = ServiceLocator.getAdContext().getConfig().getJson(name);
        // A missing setting reads as empty, which turns the model off.
        return config == null ? new JSONObject() : config;
    }

    @Override
    public boolean isEnabled(String slotKey) {
        JSONObject config = config();
        JSONArray slots = config.optJSONArray("slots");
        // Without a rules array the model is off even for listed slots.
        if (config.optJSONArray("rules") == null) {
            return false;
        }
        if (slots == null) {
            return true;
        }
        for (int i = 0; i < slots.length(); i++) {
            if (slots.optString(i).equals(slotKey)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void evaluate(final Callback<Result> callback, BizRequestInfo request, Object extra, final JSONObject commonParams, final AdnInfo adnInfo) {
        final JSONArray rules = config().optJSONArray("rules");
        TimeoutExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The params are copied through their JSON text, so adding adn_id and
                    // placement_id leaves the caller's object as it was; those two overwrite any
                    // params of the same name.
                    JSONObject input = commonParams == null ? new JSONObject() : new JSONObject(commonParams.toString());
                    input.put("adn_id", adnInfo.getAdnId());
                    input.put("placement_id", adnInfo.getPlacementId());
                    Result result = new Result();
                    for (int i = 0; rules != null && i < rules.length(); i++) {
                        JSONObject rule = rules.getJSONObject(i);
                        if (holds(rule.optJSONObject("when"), input)) {
                            result.blockStatus = 1;
                            result.blockId = rule.optInt("block_id");
                            break;
                        }
                    }
                    // When no rule matches this still succeeds, with blockStatus 0.
                    callback.onResult(new RuleResponse<>(true, result));
                } catch (Throwable e) {
                    callback.onResult(new RuleResponse<Result>(false, null));
                }
            }
        });
    }

    private static boolean holds(JSONObject when, JSONObject input) {
        if (when == null) {
            // A rule with no conditions holds for every input, so it always blocks.
            return true;
        }
        for (Iterator<String> keys = when.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject condition = when.optJSONObject(key);
            // An input the rule names but the request lacks fails the rule.
            if (condition == null || !input.has(key)) {
                return false;
            }
            double value = input.optDouble(key);
            // gt and lt compare as numbers, so a non-numeric input reads as NaN and fails them; eq
            // compares text, e.g. adn_id 3 against {"eq": "3"} or {"eq": 3} holds as both read
            // "3". Every operator in one condition must hold.
            if ((condition.has("gt") && !(value > condition.optDouble("gt")))
                    || (condition.has("lt") && !(value < condition.optDouble("lt")))
                    || (condition.has("eq") && !input.optString(key).equals(condition.optString("eq")))) {
                return false;
            }
        }
        return true;
    }

    /**
     * blockStatus 1 blocks the adn with blockId.
     */
    public static class Result {
        public int blockStatus;
        public int blockId;
    }
}
