/*
 * Collects the host app's identity into a KSAppEntity, taking the id from the package name and the
 * channel from manifest meta-data read through the PackageManager.
 */
package com.telvovex.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nox.client.entity.KSAppEntity;

public class AppUtils {

    /**
     * The app id is the package name; the channel is the manifest's UMENG_CHANNEL meta-data.
     */
    public static KSAppEntity getAppInfo(Context context) {
        KSAppEntity app = new KSAppEntity();
        // Set before the lookup, so the id is present even when the channel cannot be read.
        app.setAppId(context.getPackageName());
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the channel then stays unset.
            if (info.metaData != null) {
                app.setChannelNum(info.metaData.getString("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the entity comes back with only its id.
            Logger.log("AppUtils", e.getMessage());
        }
        return app;
    }
}
