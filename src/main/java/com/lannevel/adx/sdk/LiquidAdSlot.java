/*
 * Carries one ad request's parameters. The Builder sets the slot id, app and web info, plugin flag
 * and orientation, and setters on the built slot then add values such as cpm, rpm, wf_sort,
 * wf_switch, rty_cn and the fetch start time. Text fields start as empty strings or "0" rather
 * than null, source starts as adx and req_count as 1.
 */
package com.lannevel.adx.sdk;

/**
 * One request to the Liquid ad exchange: the slot and the waterfall values the union SDK passes on.
 */
public class LiquidAdSlot {
    private long slotId;
    private String appInfo = "";
    private String webInfo = "";
    private boolean plugin;
    private int orientation;
    /**
     * cache_time, cpm and rpm are kept as text, defaulting to "0", so callers format numbers
     * before setting them.
     */
    private String cache_time = "0";
    private String cpm = "0";
    private String rpm = "0";
    private String wf_sort = "";
    private long valid_time;
    private String wf_switch = "";
    private String source = "adx";
    private String is_fs = "0";
    private boolean is_force;
    private String unitId = "";
    private int rty_cn;
    private long startFetchTime;
    /**
     * req_count is the only count that starts at 1; rty_cn starts at 0.
     */
    private int req_count = 1;

    public long getSlotId() { return slotId; }
    public String getAppInfo() { return appInfo; }
    public String getWebInfo() { return webInfo; }
    public boolean isPlugin() { return plugin; }
    public int getOrientation() { return orientation; }
    public String getCpm() { return cpm; }
    public String getSource() { return source; }
    public String getUnitId() { return unitId; }
    public void setCache_time(String cache_time) { this.cache_time = cache_time; }
    public void setCpm(String cpm) { this.cpm = cpm; }
    public void setRpm(String rpm) { this.rpm = rpm; }
    public void setWf_sort(String wf_sort) { this.wf_sort = wf_sort; }
    public void setValid_time(long valid_time) { this.valid_time = valid_time; }
    public void setWf_switch(String wf_switch) { this.wf_switch = wf_switch; }
    public void setSource(String source) { this.source = source; }
    public void setIs_fs(String is_fs) { this.is_fs = is_fs; }
    public void setIs_force(boolean is_force) { this.is_force = is_force; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public void setRty_cn(int rty_cn) { this.rty_cn = rty_cn; }
    public void setStartFetchTime(long startFetchTime) { this.startFetchTime = startFetchTime; }
    public void setReq_count(int req_count) { this.req_count = req_count; }

    /** Builds a request from the slot and the app's context strings. */
    public static class Builder {
        /**
         * The Builder writes straight into one slot instance, and build returns that same object,
         * so building twice gives one shared slot and later builder calls still change it.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        /**
         * Each builder setter returns the builder for chaining; fields left unset keep their
         * defaults, e.g. slotId 0 and orientation 0.
         */
        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
