/*
 * Reports whether the GPS location provider is turned on.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Device state checks.
 */
public class PhoneFunc {

    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When the location service is unavailable, this returns false rather than throwing.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
