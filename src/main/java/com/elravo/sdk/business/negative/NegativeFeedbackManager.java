/*
 * Records each dislike with its time under a slot-and-adn key, turns a slot's policy string into
 * rules keyed by adn id, and answers whether an adn is blocked by counting its recent dislikes
 * against the matching rule. recordDislike and isBlocked share the dislike map and lock on this
 * object; parsePolicies touches no shared state.
 */
package com.elravo.sdk.business.negative;

import com.elravo.baseutil.StringUtil;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.BizRequestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's dislikes per slot and adn, and blocks an adn by the slot's dislike policy
 * ("noah_dislike_policy": "adnId:count:hours;..." with adnId 0 for every adn).
 */
public class NegativeFeedbackManager {

    private final Map<String, List<Long>> dislikes = new HashMap<>();

    public synchronized void recordDislike(String slotKey, int adnId) {
        // isBlocked builds the same key, so the two must stay in step.
        String key = slotKey + "_" + adnId;
        List<Long> times = dislikes.get(key);
        if (times == null) {
            times = new ArrayList<>();
            dislikes.put(key, times);
        }
        times.add(System.currentTimeMillis());
    }

    /**
     * Malformed entries are skipped.
     */
    public Map<Integer, NegativeFeedbackPolicy> parsePolicies(String slotKey, String policyConfig) {
        Map<Integer, NegativeFeedbackPolicy> policies = new HashMap<>();
        for (String entry : StringUtil.split(policyConfig, ";")) {
            String[] parts = StringUtil.split(entry, ":");
            // An entry is kept only with exactly three parts and a count above zero; e.g. "5:3:24"
            // gives adn 5 a limit of 3 within 24 hours, 86,400,000 ms.
            int count = parts.length == 3 ? StringUtil.parseInt(parts[1], 0) : 0;
            if (count > 0) {
                policies.put(StringUtil.parseInt(parts[0], 0),
                        new NegativeFeedbackPolicy(count, StringUtil.parseLong(parts[2], 0) * 60 * 60 * 1000));
            }
        }
        return policies;
    }

    public synchronized boolean isBlocked(BizRequestInfo request, AdnInfo adnInfo, Map<Integer, NegativeFeedbackPolicy> policies) {
        NegativeFeedbackPolicy policy = policies.get(adnInfo.getAdnId());
        if (policy == null) {
            // An adn without its own rule falls back to the adn 0 rule, but still counts only its
            // own dislikes.
            policy = policies.get(0);
        }
        List<Long> times = dislikes.get(request.getSlotKey() + "_" + adnInfo.getAdnId());
        if (policy == null || times == null) {
            return false;
        }
        long since = System.currentTimeMillis() - policy.windowMs;
        int count = 0;
        for (long time : times) {
            if (time >= since) {
                count++;
            }
        }
        // With a limit of 3 and dislikes 30, 2 and 1 hours ago under a 24 hour window, the count
        // is 2: not blocked.
        return count >= policy.maxCount;
    }
}
