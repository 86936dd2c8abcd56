/*
 * Plain holder of per-ad statistics: a request count, several double scores and the time of the
 * last request.
 */
package com.elravo.sdk.ruleengine.data;

/**
 * 广告的ecpm统计值
 */
public class AdStatistics {
    public int requestCount; //请求次数

    public double priceScore;

    public double winScore;
    public double ecpmScore;

    public double qualityScore;
    public double fillScore;
    public double ctrScore;

    public long lastReqTime;
}
