/*
 * Swaps one dialog for another in a fixed order.
 */
package com.telvovex.sdk.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Replaces one dialog by another.
 */
public class DialogShower {

    public static void show(Activity activity, Dialog current, Dialog next) {
        // Dismissing first keeps the two off screen together; if the activity is finishing, the
        // current dialog still closes but the next one isn't shown.
        DialogUtils.dismiss(activity, current);
        DialogUtils.show(activity, next);
    }
}
