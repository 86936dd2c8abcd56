package com.lannevel.adx.sdk.entity;

/**
 * The price and network reported for a bidding result.
 */
public class BiddingReportData {
    /**
     * 0.0 and null until set.
     */
    private double reportCpm;
    private String source;

    public double getReportCpm() { return reportCpm; }
    public void setReportCpm(double reportCpm) { this.reportCpm = reportCpm; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
}
