/*
 * Wires the auto-login pieces together. The controller changes the screen, the model holds the
 * saved user, and the presenter is given this prompt so it can reach both through the getters. The
 * prompt is fully built in the constructor, and start shows it and begins the login.
 */
package com.telvovex.sdk.user.ui.view;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.presenter.AutoLoginPresenter;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

/**
 * "name, logging in..." with a switch-account button, while the saved user is logged in again.
 * Switching account leaves this account for the login dialog; the auto-login's result, when it
 * comes, is dropped.
 */
public class AutoLoginPrompt extends Dialog {
    private final NoxActivity activity;
    private final AutoLoginController controller;
    private final AutoLoginModel model;
    private final AutoLoginPresenter presenter;
    /**
     * Set when the user presses switch account and never cleared; isRemovingAccount exposes it.
     */
    private boolean removingAccount;

    public AutoLoginPrompt(NoxActivity activity, KSUserEntity user) {
        super(activity);
        this.activity = activity;
        controller = new AutoLoginController(activity, this);
        model = new AutoLoginModel(user);
        presenter = new AutoLoginPresenter(this);
        // Back cannot close it; the prompt leaves through the switch button or the auto-login
        // outcome.
        setCancelable(false);
        LinearLayout panel = DialogUtils.panel(activity);
        // The user's name, which may be null, is joined straight onto the message text from
        // resources.
        DialogUtils.text(panel, user.getUserName() + ResourceUtils.getString(activity, "nox_msg_autologining"));
        DialogUtils.button(panel, ResourceUtils.getString(activity, "nox_switch_account"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before switching, so it is already true while the prompt gives
                // way to the login dialog.
                removingAccount = true;
                controller.switchAccount();
            }
        });
        setContentView(panel);
    }

    /**
     * Shows the prompt and starts the auto-login.
     */
    public void start() {
        // The prompt is shown before the login starts, so it stays visible for the whole wait.
        DialogUtils.show(activity, this);
        presenter.autoLogin();
    }

    public boolean isRemovingAccount() {
        return removingAccount;
    }

    public AutoLoginController getController() {
        return controller;
    }

    public AutoLoginModel getModel() {
        return model;
    }
}
