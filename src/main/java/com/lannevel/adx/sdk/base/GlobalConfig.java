package com.lannevel.adx.sdk.base;

import android.provider.Settings;

import com.lannevel.adx.sdk.AdTool;

/**
 * Device identifiers the SDKs report with.
 */
public final class GlobalConfig {
    private GlobalConfig() {
    }

    public static String getAndroidId() {
        // Any failure, including AdTool having no context yet, yields an empty string instead of
        // an exception.
        try {
            return Settings.Secure.getString(AdTool.getAdTool().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /** The advertising id; no OAID provider is in this build, so it is empty. */
    public static String getOAID() {
        return "";
    }
}
