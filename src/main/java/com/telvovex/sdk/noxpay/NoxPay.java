/*
 * Entry point that creates the root user context, makes it findable through ServiceLocator, and
 * performs login init. Init stores the app, sends the login-init request, copies the returned
 * request token and public key onto the current user, and reports a Result to the FinishListener.
 * Requests built from the app, such as the loader lookup, depend on init having stored it first.
 */
package com.telvovex.sdk.noxpay;

import android.content.Context;

import com.telvovex.sdk.common.callback.LoaderCallback;
import com.telvovex.sdk.common.response.LoaderResponse;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.error.codes.ErrorCodes;
import com.telvovex.sdk.init.listener.FinishListener;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.executor.RequestExecutor;
import com.telvovex.sdk.user.request.AccountRequests;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSUserEntity;

/**
 * The SDK's core: owns the user context (registered as "user_context") and runs login init.
 */
public class NoxPay {
    private final UserContext userContext;

    public NoxPay(Context context) {
        // The null parent makes this the root of the context chain.
        userContext = new UserContext(null, context);
        ServiceLocator.register("user_context", userContext);
    }

    public UserContext getUserContext() {
        return userContext;
    }

    /**
     * Login init tells the server this app and device and brings the request token and the
     * public key for passwords; 1005 on success, else the server's or the network's code.
     */
    public void init(KSAppEntity app, final FinishListener listener) {
        // The app is stored before the request is built, so the login-init parameters can read it.
        userContext.setApp(app);
        RequestExecutor.getInstance(userContext).execute(AccountRequests.createLoginInit(userContext), null, new LoaderCallback<KSUserEntity>() {
            @Override
            public void onSuccess(LoaderResponse<KSUserEntity> response) {
                // An answer without data still counts as success and reports 1005, leaving the
                // user's token and key as they were.
                if (response.getData() != null && !response.getData().isEmpty()) {
                    KSUserEntity keys = response.getData().get(0);
                    userContext.getUser().setRequestToken(keys.getRequestToken());
                    userContext.getUser().setPublicKey(keys.getPublicKey());
                }
                // The Result carries only a code and a message; no app entity is set as its data.
                listener.finish(new Result<KSAppEntity>(1005, ErrorCodes.getMessage(1005)));
            }

            @Override
            public void onFailure(LoaderResponse<KSUserEntity> response) {
                // The server's or the network's code and message are passed on unchanged, e.g.
                // 1002 for a network failure.
                listener.finish(new Result<KSAppEntity>(response.getCode(), response.getMessage()));
            }
        });
    }
}
