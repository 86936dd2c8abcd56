/*
 * UnionAdSlot is a mutable bean carrying one request's slot and unit settings. The Builder sets
 * only the slot id and ad count; every other value goes through its setter. Every field is a
 * primitive or a String, so clone yields a copy whose changes never reach the original. The string
 * defaults are "0" for cpm, rpm, is_fs and cache_time and empty for wf_sort, wf_switch, appInfo
 * and webInfo. appId, unitId and placementId start null.
 */
package com.lannevel.union.sdk;

/**
 * One ad request of the union SDK: the slot, the network unit it goes to and the waterfall values
 * (cpm, sort, valid time, switches) that travel with the loaded ad.
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    /**
     * Starts at 1, so a slot built without setAdCount asks for one ad.
     */
    private int adCount = 1;
    private String appId;
    private String unitId;
    private String placementId;
    private String wf_sort = "";
    private String wf_switch = "";
    private long valid_time;
    private String cpm = "0";
    private String rpm = "0";
    /**
     * Starts at 1, like adCount, while rty_cn starts at 0.
     */
    private int req_count = 1;
    private int rty_cn;
    private boolean otherAD;
    private boolean bidding;
    private boolean high;
    private int slotType;
    private String is_fs = "0";
    private boolean is_force;
    private String cache_time = "0";
    private long startFetchTime;
    private float expressViewWidth;
    private float expressViewHeight;
    private String appInfo = "";
    private String webInfo = "";
    private boolean plugin;
    private int orientation;
    private int template;
    private int scene;
    private int adWatchAgain;

    public long getSlotId() { return slotId; }
    public void setSlotId(long slotId) { this.slotId = slotId; }
    public int getAdCount() { return adCount; }
    public void setAdCount(int adCount) { this.adCount = adCount; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public String getPlacementId() { return placementId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public String getWf_sort() { return wf_sort; }
    public void setWf_sort(String wf_sort) { this.wf_sort = wf_sort; }
    public String getWf_switch() { return wf_switch; }
    public void setWf_switch(String wf_switch) { this.wf_switch = wf_switch; }
    public long getValid_time() { return valid_time; }
    public void setValid_time(long valid_time) { this.valid_time = valid_time; }
    public String getCpm() { return cpm; }
    public void setCpm(String cpm) { this.cpm = cpm; }
    public String getRpm() { return rpm; }
    public void setRpm(String rpm) { this.rpm = rpm; }
    public int getReq_count() { return req_count; }
    public void setReq_count(int req_count) { this.req_count = req_count; }
    public int getRty_cn() { return rty_cn; }
    public void setRty_cn(int rty_cn) { this.rty_cn = rty_cn; }
    public boolean isOtherAD() { return otherAD; }
    public void setOtherAD(boolean otherAD) { this.otherAD = otherAD; }
    public boolean isBidding() { return bidding; }
    public void setBidding(boolean bidding) { this.bidding = bidding; }
    public boolean isHigh() { return high; }
    public void setHigh(boolean high) { this.high = high; }
    public int getSlotType() { return slotType; }
    public void setSlotType(int slotType) { this.slotType = slotType; }
    public String getIs_fs() { return is_fs; }
    public void setIs_fs(String is_fs) { this.is_fs = is_fs; }
    public boolean isIs_force() { return is_force; }
    public void setIs_force(boolean is_force) { this.is_force = is_force; }
    public String getCache_time() { return cache_time; }
    public void setCache_time(String cache_time) { this.cache_time = cache_time; }
    public long getStartFetchTime() { return startFetchTime; }
    public void setStartFetchTime(long startFetchTime) { this.startFetchTime = startFetchTime; }
    public float getExpressViewWidth() { return expressViewWidth; }
    public void setExpressViewWidth(float expressViewWidth) { this.expressViewWidth = expressViewWidth; }
    public float getExpressViewHeight() { return expressViewHeight; }
    public void setExpressViewHeight(float expressViewHeight) { this.expressViewHeight = expressViewHeight; }
    public String getAppInfo() { return appInfo; }
    public void setAppInfo(String appInfo) { this.appInfo = appInfo; }
    public String getWebInfo() { return webInfo; }
    public void setWebInfo(String webInfo) { this.webInfo = webInfo; }
    public boolean isPlugin() { return plugin; }
    public void setPlugin(boolean plugin) { this.plugin = plugin; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public int getTemplate() { return template; }
    public void setTemplate(int template) { this.template = template; }
    public int getScene() { return scene; }
    public void setScene(int scene) { this.scene = scene; }
    public int getAdWatchAgain() { return adWatchAgain; }
    public void setAdWatchAgain(int adWatchAgain) { this.adWatchAgain = adWatchAgain; }

    /**
     * The copy is shallow, which is enough here because no field refers to a mutable object.
     */
    @Override
    public UnionAdSlot clone() {
        try {
            return (UnionAdSlot) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw and this branch is never
            // taken.
            throw new AssertionError(e);
        }
    }

    /** Builds a slot from its id and ad count. */
    public static class Builder {
        /**
         * One slot per Builder: each setter writes straight into it.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.setSlotId(slotId);
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.setAdCount(adCount);
            return this;
        }

        /**
         * Returns the same object on every call, so setters called on the Builder after build
         * still change the slot already handed out. Build a new Builder, or clone the result, for
         * independent slots.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
