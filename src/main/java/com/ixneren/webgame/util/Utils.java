/*
 * Reads values about the app's own installed package.
 */
package com.ixneren.webgame.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /** 本应用的 versionCode, 取不到时为 0 */
    public static int getAPPVersionCodeFromAPP(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 spares callers from handling the checked exception.
            return 0;
        }
    }
}
