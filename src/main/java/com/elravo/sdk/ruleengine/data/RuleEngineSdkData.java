package com.elravo.sdk.ruleengine.data;

/**
 * One bid record of a placement, stored as a JSON line.
 */
public class RuleEngineSdkData {
    public String slotId;
    public String pid;
    public int adnId;
    public double price;
    /**
     * Whether this placement's bid won.
     */
    public boolean win;
    public long timestamp;
}
