/*
 * Resolves resources by name at run time with getIdentifier, in the package of the context passed
 * in, rather than through a compiled R class.
 */
package com.telvovex.sdk.utils;

import android.content.Context;

/**
 * The SDK's resources by name, in the host app's package.
 */
public class ResourceUtils {

    public static int getStringId(Context context, String name) {
        // getIdentifier returns 0 when no resource with that name and type exists.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getIntegerId(Context context, String name) {
        return context.getResources().getIdentifier(name, "integer", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // For an unknown name the id is 0 and getString throws Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
