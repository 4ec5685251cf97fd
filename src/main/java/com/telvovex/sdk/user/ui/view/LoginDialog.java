/*
 * Stacks the login form and its prompt in one FrameLayout, with the prompt added last so it draws
 * above the form. A LoginPresenter is created first and passed to the form. When start runs, the
 * presenter loads data and reports back through the two loaded hooks. The getters expose the
 * screen and views to the presenter.
 */
package com.telvovex.sdk.user.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.presenter.LoginPresenter;
import com.telvovex.sdk.utils.Logger;

/**
 * The login form with its prompt laid over it. Cancelling (back) closes the SDK screen.
 */
public class LoginDialog extends Dialog {
    private static final String TAG = "NoxLoginDialog";
    private final NoxActivity activity;
    private final FrameLayout host;
    private final LoginView loginView;
    private final LoginPrompt prompt;
    private final LoginPresenter presenter;

    public LoginDialog(NoxActivity activity) {
        super(activity);
        this.activity = activity;
        // Created before the views because LoginView takes it in its constructor.
        presenter = new LoginPresenter(this);
        host = new FrameLayout(activity);
        loginView = new LoginView(activity, presenter);
        prompt = new LoginPrompt(activity);
        host.addView(loginView);
        host.addView(prompt);
        setContentView(host);
        // Cancelling finishes the screen, which hands the game whatever result it holds, or 1010
        // when it holds none.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginDialog.this.activity.finish();
            }
        });
    }

    /**
     * Shows the dialog and loads the saved login and the saved users into it.
     */
    public void start() {
        // Shown before loading, so the presenter fills a dialog that is already visible.
        DialogUtils.show(activity, this);
        presenter.load();
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public View getHost() {
        return host;
    }

    public LoginView getLoginView() {
        return loginView;
    }

    public LoginPrompt getPrompt() {
        return prompt;
    }

    /**
     * Only writes a debug log line; the same holds for onUserListLoaded.
     */
    public void onLoginInfoLoaded() {
        Logger.debug(TAG, "login info loaded");
    }

    public void onUserListLoaded() {
        Logger.debug(TAG, "user list loaded");
    }
}
