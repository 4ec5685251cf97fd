/*
 * Static helpers: a guarded show and dismiss, plus builders that create a vertical padded panel
 * and add labels and buttons to a parent.
 */
package com.telvovex.sdk.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows and dismisses the SDK's dialogs, and builds their views in code.
 */
public class DialogUtils {

    public static void show(Activity activity, Dialog dialog) {
        // Skipping a finishing activity keeps the dialog from attaching to a window that is going
        // away.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void dismiss(Activity activity, Dialog dialog) {
        // Only a showing dialog is dismissed, so repeated calls do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static LinearLayout panel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, so its size on screen varies with screen density.
        panel.setPadding(32, 32, 32, 32);
        return panel;
    }

    /**
     * Both builders add the new view to parent with its default layout parameters and return it
     * for further setup.
     */
    public static TextView text(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        parent.addView(view);
        return view;
    }

    public static Button button(ViewGroup parent, String text, View.OnClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }
}
