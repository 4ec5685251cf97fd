/*
 * Reads device details into a KSDeviceEntity; only the Wi-Fi MAC is filled in, and reading it
 * never throws.
 */
package com.telvovex.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.nox.client.entity.KSDeviceEntity;

public class DeviceUtils {

    /**
     * The Wi-Fi MAC address, or "" when it can't be read.
     */
    public static String getMac(Context context) {
        try {
            // A null service, a refused call or any other exception here or on the next line ends
            // in the catch and yields "".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static KSDeviceEntity getDevice(Context context) {
        KSDeviceEntity device = new KSDeviceEntity();
        // getMac never returns null, so the entity's mac is at worst empty.
        device.setMac(getMac(context));
        return device;
    }
}
