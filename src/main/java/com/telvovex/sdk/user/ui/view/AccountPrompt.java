/*
 * A non-cancellable, one-button dialog rebuilt on each show call from a login Result. It shows the
 * user's name, if any, above the server's detail message.
 */
package com.telvovex.sdk.user.ui.view;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

/**
 * Tells the user what the server asks of the account (e.g. a verification); confirm closes the
 * SDK screen, which hands the result on to the game.
 */
public class AccountPrompt extends Dialog {
    private final NoxActivity activity;

    public AccountPrompt(NoxActivity activity) {
        super(activity);
        this.activity = activity;
        // Back cannot close it, so the confirm button is the only way out and the screen always
        // finishes through it.
        setCancelable(false);
    }

    public void show(Result<KSUserEntity> result) {
        LinearLayout panel = DialogUtils.panel(getContext());
        KSUserEntity user = result.getData();
        // With no user or no name, only the detail shows. For example, name "u1" and detail
        // "verify" give "u1\nverify".
        DialogUtils.text(panel, (user != null && user.getUserName() != null ? user.getUserName() + "\n" : "") + result.getDetailMessage());
        DialogUtils.button(panel, ResourceUtils.getString(activity, "nox_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the screen finishes, so it is not left attached
                // to a closing activity.
                dismiss();
                activity.finish();
            }
        });
        // Content is set again on each show, so calling show again replaces the panel.
        setContentView(panel);
        DialogUtils.show(activity, this);
    }
}
