package com.elravo.sdk.ruleengine.data;

/**
 * One send or receive record: how many ads a request asked of, or got from, an adn placement.
 */
public class REFetchAdModel {
    public String slotId;
    public String adnId;
    public String pid;
    public int type;
    /**
     * Ads asked of or got, depending on the record's type.
     */
    public int count;
    public long timestamp;
}
