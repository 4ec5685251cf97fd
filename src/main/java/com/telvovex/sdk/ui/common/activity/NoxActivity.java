/*
 * Runs the login flow in its own Activity. start stores the game's callback in a static slot and
 * launches the screen. onCreate takes the callback over and picks a dialog. finish delivers
 * whatever result the dialogs left behind. Dialogs either set a whole result with setLoginResult
 * or only a code through the ResultCallback. The user context must be registered under
 * "user_context" before the screen is created.
 */
package com.telvovex.sdk.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.error.codes.ErrorCodes;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.ui.view.AutoLoginPrompt;
import com.telvovex.sdk.user.ui.view.LoginDialog;
import com.nox.client.entity.KSUserEntity;

/**
 * The SDK's screen: it hosts the login dialog or the auto-login prompt (the login dialog when no
 * user is saved), holds the login result and hands it to the game's callback when it finishes
 * (1010 when the user left without one).
 */
public class NoxActivity extends Activity {
    /**
     * The Intent extra carries ACTION_LOGIN or ACTION_AUTO_LOGIN; a missing extra counts as
     * ACTION_LOGIN.
     */
    public static final String EXTRA_ACTION = "nox_action";
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_AUTO_LOGIN = 2;

    /**
     * The game's callback for the screen being started; an Intent can't carry it.
     */
    private static LoginCallback pendingCallback;

    private LoginCallback callback;
    private Result<KSUserEntity> loginResult;
    /**
     * Only the code is written. When no result exists yet, one is created holding just that code,
     * so the game gets that code with no data.
     */
    private final ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(int code) {
            if (loginResult == null) {
                loginResult = new Result<KSUserEntity>();
            }
            loginResult.setCode(code);
        }
    };

    /**
     * Sets the code of the result the game gets.
     */
    public interface ResultCallback {
        void onResult(int code);
    }

    public static void start(Context context, int action, LoginCallback callback) {
        // Starting a second screen before the first has run onCreate overwrites the earlier
        // callback in the slot.
        pendingCallback = callback;
        // NEW_TASK lets a context that is not an Activity start the screen.
        context.startActivity(new Intent(context, NoxActivity.class).putExtra(EXTRA_ACTION, action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the static slot right after reading it gives this screen sole ownership of the
        // callback, and the class no longer refers to the game's object.
        callback = pendingCallback;
        pendingCallback = null;
        KSUserEntity saved = ((UserContext) ServiceLocator.getService("user_context")).getLoginInfo();
        if (getIntent().getIntExtra(EXTRA_ACTION, ACTION_LOGIN) == ACTION_AUTO_LOGIN && saved != null) {
            new AutoLoginPrompt(this, saved).start();
        } else {
            showLoginDialog();
        }
    }

    public void showLoginDialog() {
        new LoginDialog(this).start();
    }

    public void setLoginResult(Result<KSUserEntity> loginResult) {
        this.loginResult = loginResult;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public NoxActivity getHostActivity() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        // The field is cleared before the call, so a repeated finish reports only once.
        if (callback != null) {
            LoginCallback game = callback;
            callback = null;
            game.finish(loginResult != null ? loginResult : new Result<KSUserEntity>(1010, ErrorCodes.getMessage(1010)));
        }
    }
}
