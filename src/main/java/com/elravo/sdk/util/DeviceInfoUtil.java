package com.elravo.sdk.util;

import android.content.Context;

/**
 * Facts about the device.
 */
public class DeviceInfoUtil {

    /** Screen height in px. */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in px. */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
