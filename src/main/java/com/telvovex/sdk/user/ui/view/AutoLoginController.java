/*
 * Holds the screen and the auto-login prompt and turns auto-login outcomes into screen changes.
 * Success finishes the screen; failure or a switch request swaps the prompt for the login dialog.
 */
package com.telvovex.sdk.user.ui.view;

import android.app.Dialog;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.ui.common.activity.NoxActivity;

/**
 * Moves the SDK screen on after an auto-login.
 */
public class AutoLoginController {
    private final NoxActivity activity;
    private final Dialog prompt;

    public AutoLoginController(NoxActivity activity, Dialog prompt) {
        this.activity = activity;
        this.prompt = prompt;
    }

    /**
     * Null once the screen is closing.
     */
    public NoxActivity getActivity() {
        // Lets a caller detect a closing screen by the null answer and skip UI work.
        return activity.isFinishing() ? null : activity;
    }

    /**
     * The result is already on the activity: closing hands it to the game.
     */
    public void onAutoLoginSuccess() {
        activity.finish();
    }

    public void onAutoLoginFailure() {
        // A failed auto-login is handled exactly like the user choosing another account.
        switchAccount();
    }

    /**
     * The prompt gives way to the login dialog.
     */
    public void switchAccount() {
        // The prompt closes before the login dialog opens, so only one dialog shows at a time.
        DialogUtils.dismiss(activity, prompt);
        activity.showLoginDialog();
    }
}
