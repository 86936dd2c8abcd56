/*
 * AdTypeInfo is a plain mutable holder for one bidding entry, set field by field through its
 * setters. placementId starts empty and cpm and rpm start as "0", so unset values read as an empty
 * text or a zero price. source and unitId stay null until set.
 */
package com.lannevel.adx.sdk.entity;

/**
 * One bidding entry to load: the network, its unit and the waterfall values it carries.
 */
public class AdTypeInfo {
    private int st;
    private String source;
    private String unitId;
    private String placementId = "";
    private String cpm = "0";
    private String rpm = "0";
    private String wf_sort = "";
    private long valid_time;

    public int getSt() { return st; }
    public void setSt(int st) { this.st = st; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public String getPlacementId() { return placementId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public String getCpm() { return cpm; }
    public void setCpm(String cpm) { this.cpm = cpm; }
    public String getRpm() { return rpm; }
    public void setRpm(String rpm) { this.rpm = rpm; }
    public String getWf_sort() { return wf_sort; }
    public void setWf_sort(String wf_sort) { this.wf_sort = wf_sort; }
    public long getValid_time() { return valid_time; }
    public void setValid_time(long valid_time) { this.valid_time = valid_time; }
}
