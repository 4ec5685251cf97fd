/*
 * Reads device identifiers from the telephony service and system settings, turning a missing
 * permission or a null value into an empty string for the two telephony identifiers.
 */
package com.ixneren.webgame.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /** 无权限或取不到时为 "" */
    public static String getDeviceIMEI(Context context) {
        try {
            String id = telephony(context).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 无权限或取不到时为 "" */
    public static String getDeviceIMSI(Context context) {
        try {
            String id = telephony(context).getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 设备标识 (ANDROID_ID) */
    public static String getPhoneUid(Context context) {
        // Unlike the other two, no fallback is applied to this value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
