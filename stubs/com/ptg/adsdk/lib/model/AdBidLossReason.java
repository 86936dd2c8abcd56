/*
 * Stand-in for the PTG ad SDK's bid loss notice (com.ptg.adsdk.lib.model.AdBidLossReason).
 */
package com.ptg.adsdk.lib.model;

public class AdBidLossReason {

    private String lossCode;

    public String getLossCode() {
        return lossCode;
    }

    public void setLossCode(String lossCode) {
        this.lossCode = lossCode;
    }
}
