/*
 * Turns a finished guest login into the complete-info step. It stores the result on the shared
 * user context, closes the login dialog, and shows the guide for the account.
 */
package com.telvovex.sdk.user.ui.complete;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.ui.view.LoginDialog;
import com.nox.client.entity.KSUserEntity;

/**
 * After a guest login: the login dialog closes and the complete-info guide opens; the login result
 * waits in the user context until the guide is dismissed or completed.
 */
public class LoginCompleter {
    private final NoxActivity activity;

    private LoginCompleter(NoxActivity activity) {
        this.activity = activity;
    }

    public static LoginCompleter create(NoxActivity activity) {
        return new LoginCompleter(activity);
    }

    public void complete(LoginDialog dialog, KSUserEntity guestUser, Result<KSUserEntity> result) {
        ((UserContext) ServiceLocator.getService("user_context")).setPendingResult(result);
        // The result is parked before the dialog closes, so it is already in place when the
        // guide's buttons run.
        DialogUtils.dismiss(activity, dialog);
        // The server's user is preferred; the guest entity passed in is used only when the result
        // has no data.
        CompleteInfoPresenter.create(activity).showCompleteInfo(result.getData() != null ? result.getData() : guestUser);
    }
}
