/*
 * Stand-in for the PTG ad SDK's location value (com.ptg.adsdk.lib.model.AdLocation).
 */
package com.ptg.adsdk.lib.model;

public class AdLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
