/*
 * Pairs whether a rule model ran with its answer; RuleDecision sends a null result when it fails.
 */
package com.elravo.sdk.business.ruleengine;

/**
 * A rule model's answer.
 */
public class RuleResponse<T> {

    private final boolean success;
    private final T result;

    public RuleResponse(boolean success, T result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }
}
