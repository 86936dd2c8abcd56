/*
 * Returns the last known location via the engine's application context, or null when there is no
 * context, neither fine nor coarse location permission is granted, no fix is cached, or the lookup
 * throws.
 */
package com.elravo.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.elravo.sdk.business.engine.EngineContext;

/**
 * Privacy-guarded device data: the last known location, only when the app holds a location
 * permission.
 */
public class PrivacyInfoHelper {

    @SuppressLint("MissingPermission")
    public static Location getLocation() {
        Context context = EngineContext.getApplicationContext();
        if (context == null
                || (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The network provider's cached fix is tried first, and the GPS provider's only when
            // that is null; neither call asks for a fresh fix.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            return null;
        }
    }
}
