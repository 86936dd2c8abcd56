/*
 * Stand-in for the PTG ad SDK's privacy controller (com.ptg.adsdk.lib.interf.PtgCustomController):
 * the app overrides what the SDK may read itself and hands in the values instead.
 */
package com.ptg.adsdk.lib.interf;

import com.ptg.adsdk.lib.model.AdLocation;

import java.util.List;

public class PtgCustomController {

    public boolean isAllowSDKObtainPhoneInfo() {
        return true;
    }

    public String getMediaDeviceImei() {
        return null;
    }

    public boolean isAllowSDKObtainAndroidId() {
        return true;
    }

    public String getMediaAndroidId() {
        return null;
    }

    public boolean isAllowSDKObtainOaId() {
        return true;
    }

    public String getMediaDeviceOaId() {
        return null;
    }

    public boolean isAllowSDKObtainMacAddress() {
        return true;
    }

    public String getMediaMacAddress() {
        return null;
    }

    public boolean isAllowSDKObtainLocation() {
        return true;
    }

    public AdLocation getMediaLocation() {
        return null;
    }

    public boolean isAllowSDKInstallList() {
        return true;
    }

    public List<String> getMediaInstalledPackages() {
        return null;
    }

    public String getAliBoot() {
        return null;
    }

    public String getAliUpdate() {
        return null;
    }
}
