/*
 * Builds report fields as strings from Build constants, system services, the package manager,
 * network interfaces, storage stats and a preference file holding a generated device id. Getters
 * that read the static application context need init first. Before init they throw a
 * NullPointerException, except the version getters, which give an empty string.
 */
package com.g.is;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lannevel.stat.boxtracker.util.UuidGenerator;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The device and app fields sent with each report; every value is text, "" when unknown.
 */
public class DeviceInfo {
    private static Context context;

    public static void init(Context context) {
        // The application context is kept rather than the one passed in, so an activity passed
        // here is not the object held.
        DeviceInfo.context = context.getApplicationContext();
    }

    /** A new id for each call. */
    public static String getReportId() {
        return UuidGenerator.generateUuid();
    }

    /** The hardware address of wlan0, read from the network interfaces. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // The name match ignores case, and each byte prints as two uppercase hex
                        // digits joined by colons, e.g. a byte of 10 gives 0A.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** An id made once per install and kept in the "d_data" preferences. */
    public static String getDeviceId() {
        android.content.SharedPreferences prefs = context.getSharedPreferences("d_data", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        // The first call stores a random UUID with apply, which writes asynchronously; later calls
        // read it back until the app's data is cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        // getLongVersionCode joins versionCodeMajor and versionCode into one long, printed in
        // decimal.
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    public static String getPhoneModel() { return Build.MODEL; }
    public static String getPhoneBrand() { return Build.BRAND; }
    public static String getPhoneManufacturer() { return Build.MANUFACTURER; }
    public static String getSystemVersion() { return Build.VERSION.RELEASE; }
    public static String getCpuInfo() { return Build.HARDWARE; }
    public static String getCpuCoreNum() { return String.valueOf(Runtime.getRuntime().availableProcessors()); }

    public static String getTotalRam() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is the RAM in bytes as reported by the kernel.
        return String.valueOf(info.totalMem);
    }

    public static String getDisplayMetrics() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels, e.g. 1080*2340, following the current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMac() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceSerial() { return Build.SERIAL; }

    public static String getNetworkOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a missing telephony service gives the empty string here.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** Free bytes of the app's data partition. */
    public static String getRemainCapacity(Context context) {
        // Uses the passed context, not the stored one, so the capacity getters work before init;
        // both measure the partition of the app's files directory.
        return String.valueOf(new StatFs(context.getFilesDir().getPath()).getAvailableBytes());
    }

    /** Total bytes of the app's data partition. */
    public static String getTotalCapacity(Context context) {
        return String.valueOf(new StatFs(context.getFilesDir().getPath()).getTotalBytes());
    }

    private static PackageInfo packageInfo() {
        try {
            // Any lookup failure, including a null context before init, becomes null, which the
            // version getters turn into an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
