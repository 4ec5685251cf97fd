/*
 * Reads the channel label from the manifest meta-data of this app's own package.
 */
package com.ixneren.webgame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GetChannelUtils {

    /**
     * 渠道号: manifest 里 UMENG_CHANNEL 的值, 没有时为 ""
     */
    public static String getChannelValue(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also gives the text form of a meta-data value that the manifest
                // stored as a number.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
