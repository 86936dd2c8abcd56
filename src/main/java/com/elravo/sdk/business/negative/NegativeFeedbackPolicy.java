package com.elravo.sdk.business.negative;

/**
 * One dislike rule: an adn is blocked on a slot once the user disliked its ads maxCount times
 * within the window.
 */
public class NegativeFeedbackPolicy {

    /**
     * Above 0 when built by parsePolicies; windowMs is the configured hours × 3,600,000.
     */
    final int maxCount;
    final long windowMs;

    NegativeFeedbackPolicy(int maxCount, long windowMs) {
        this.maxCount = maxCount;
        this.windowMs = windowMs;
    }
}
