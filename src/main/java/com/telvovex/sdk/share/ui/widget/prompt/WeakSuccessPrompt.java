/*
 * Builds a small dialog holding one line of text for success messages. Callers create it through
 * newInstance, set its text, then show it.
 */
package com.telvovex.sdk.share.ui.widget.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;

/**
 * A light success note with no buttons; a touch outside closes it.
 */
public class WeakSuccessPrompt extends Dialog {
    private final TextView text;

    /**
     * Private, so instances come only from newInstance. The text starts empty until setSuccessText
     * is called.
     */
    private WeakSuccessPrompt(Activity activity) {
        super(activity);
        LinearLayout panel = DialogUtils.panel(activity);
        text = DialogUtils.text(panel, "");
        setContentView(panel);
        // With no buttons, touching outside joins the back key as a way to close it.
        setCanceledOnTouchOutside(true);
    }

    public static WeakSuccessPrompt newInstance(Activity activity) {
        return new WeakSuccessPrompt(activity);
    }

    public void setSuccessText(String successText) {
        text.setText(successText);
    }
}
