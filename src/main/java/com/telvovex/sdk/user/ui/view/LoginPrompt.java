/*
 * Every public show method goes through one private step that stores the listener, sets the text,
 * and shows the confirm and cancel buttons only when a listener was given. Each call replaces the
 * stored listener, so the buttons always report to the most recent caller. With a null listener,
 * as in loading mode, the panel is a bare message. showError leaves the panel untouched and only
 * raises a toast.
 */
package com.telvovex.sdk.user.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.listener.PromptListener;
import com.telvovex.sdk.common.ui.toast.ToastManager;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The login dialog's prompt, laid over the form: a loading text, or a success text with confirm
 * and cancel (cancel hides it). Errors are shown as a toast.
 */
public class LoginPrompt extends LinearLayout {
    private final TextView message;
    private final Button confirm;
    private final Button cancel;
    /**
     * Replaced by every show call and null in loading mode, which is why both buttons are hidden
     * then.
     */
    private PromptListener listener;

    public LoginPrompt(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(32, 32, 32, 32);
        // setBackgroundColor takes ARGB, so this is white with a high alpha, letting the form
        // behind show through faintly.
        setBackgroundColor(0xF0FFFFFF);
        // A clickable view consumes touches, so taps on the overlay do not reach the form
        // underneath.
        setClickable(true);
        // Starts hidden; only the private show step makes it visible, and dismiss hides it again.
        setVisibility(GONE);
        message = DialogUtils.text(this, "");
        confirm = DialogUtils.button(this, ResourceUtils.getString(context, "nox_confirm"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        cancel = DialogUtils.button(this, ResourceUtils.getString(context, "nox_cancel"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the listener is told, so the listener already sees it
                // gone.
                dismiss();
                listener.onCancel();
            }
        });
    }

    public void showLoading(String text) {
        show(text, null);
    }

    public void showSuccess(PromptListener listener) {
        show(ResourceUtils.getString(getContext(), "nox_msg_login_success"), listener);
    }

    public void showSuccessMessage(String text, PromptListener listener) {
        show(text, listener);
    }

    public void showError(String text) {
        ToastManager.getInstance().show(getContext(), text);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    private void show(String text, PromptListener listener) {
        this.listener = listener;
        message.setText(text);
        // The buttons appear only when a listener exists, because their clicks call it directly.
        confirm.setVisibility(listener != null ? VISIBLE : GONE);
        cancel.setVisibility(listener != null ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
