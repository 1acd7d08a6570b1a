/*
 * Looks through the network interfaces for the one named wlan0 and formats its hardware address as
 * colon-separated hex, falling back to a fixed address.
 */
package com.evterel.component.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The Wi-Fi MAC address, or 02:00:00:00:00:00 (what Android reports to apps) when it is hidden.
 */
public class MacUtils {

    public static String getMobileMAC(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 counts, and only when it reports an address; any
                // other interface is skipped.
                if ("wlan0".equals(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) sb.append(':');
                        // Each byte becomes two lowercase hex digits, so a byte of -1 is written
                        // "ff".
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Log.e("MacUtils", e.toString());
        }
        // Returned when no wlan0 address is found or listing the interfaces throws.
        return "02:00:00:00:00:00";
    }
}
