/*
 * Reads screen size and device ids: pixels from a context's display metrics, the IMEI from the
 * telephony service, the Android ID via the engine's application context, and the Wi-Fi hardware
 * address from the network interfaces. The id readers return an empty string when a value is
 * missing or unreadable.
 */
package com.elravo.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elravo.sdk.business.engine.EngineContext;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the device. An id the system withholds is "".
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

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // A missing service or a refused read, such as without the phone-state permission, throws
        // and ends as an empty string.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Takes no context argument; with no engine context set yet it returns an empty string.
        Context context = EngineContext.getApplicationContext();
        String androidId = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if ("wlan0".equals(networkInterface.getName()) && address != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        // Two lowercase hex digits per byte, with colons only between bytes; a
                        // byte of -1 prints as ff, since %02x formats a byte's unsigned value.
                        mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Throwable e) {
            // no readable interface
        }
        return "";
    }
}
