/*
 * Front end of the SDK: it builds the payment core and the wrapper from one Context and exposes
 * init, login, auto-login and pay. Each of these reaches the wrapper as a Runnable together with
 * the caller's callback. Logins are wrapped so that a success rebinds the online report service
 * for the new user before the caller hears the result. Status changes go through setStatus, and
 * the first entry into the ready status starts the background loader fetch.
 */
package com.telvovex.sdk;

import android.content.Context;
import android.content.Intent;

import com.telvovex.sdk.common.callback.ResultCallback;
import com.telvovex.sdk.common.download.DownloadContext;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.init.listener.FinishListener;
import com.telvovex.sdk.loader.LoaderContext;
import com.telvovex.sdk.noxpay.NoxPay;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.services.UserOnlineReportService;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.payment.callback.PaymentCallback;
import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;

import standin.Billing;

/**
 * The SDK's start. Status: 0 before init, 1004 while initialising, 1005 initialised, 1001/1006
 * after a failed init.
 */
public class ConcreteNoxSDKPlatform {
    private static final String TAG = "NoxSDKPlatform";

    private final Context context;
    /**
     * Receives this object while the constructor is still running, after userContext has been
     * assigned.
     */
    private final NoxSDKWrapper wrapper;
    private final UserContext userContext;
    private int status;
    private UserOnlineReportService.ServiceConnectionImpl reportConnection;

    public ConcreteNoxSDKPlatform(Context context) {
        this.context = context;
        NoxPay noxPay = new NoxPay(context);
        // The loader, the download context and the heartbeat all take their user and app data from
        // this one UserContext.
        this.userContext = noxPay.getUserContext();
        this.wrapper = new NoxSDKWrapper(this, noxPay);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Comparing with the old status runs the fetch only on the transition into 1005; setting
        // 1005 again does nothing extra, and the field is updated only after the fetch has
        // started.
        if (status == 1005 && this.status != 1005) {
            // ready, through init() or a gate: fetch the plugin loader in the background
            ServiceLocator.register("download_context", new DownloadContext(userContext, context));
            new LoaderContext(userContext, context).fetchLoader();
        }
        this.status = status;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Initialises the SDK; once it is ready the plugin loader is fetched in the background.
     */
    public void init(FinishListener listener) {
        wrapper.initDetail(context, listener);
    }

    /**
     * Opens the login dialog (after init when needed).
     */
    public void login(LoginCallback callback) {
        open(NoxActivity.ACTION_LOGIN, callback);
    }

    /**
     * Logs the saved user in again behind the auto-login prompt (after init when needed).
     */
    public void autoLogin(LoginCallback callback) {
        open(NoxActivity.ACTION_AUTO_LOGIN, callback);
    }

    private void open(final int action, LoginCallback callback) {
        // Wrapping first means every path that uses afterLogin, including the login screen, passes
        // through the online-report step.
        final LoginCallback afterLogin = reportOnline(callback);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                NoxActivity.start(context, action, afterLogin);
            }
        };
        // ACTION_LOGIN goes through enterLoggedIn; every other action, here only
        // ACTION_AUTO_LOGIN, goes through enterLoggedInAlt.
        if (action == NoxActivity.ACTION_LOGIN) {
            wrapper.enterLoggedIn(task, afterLogin);
        } else {
            wrapper.enterLoggedInAlt(task, afterLogin);
        }
    }

    /**
     * Pays an order (after init when needed); billing answers through the callback.
     */
    public void pay(final KSConsumeEntity order, final PaymentCallback callback) {
        // The Runnable captures the order and the callback, so billing sees them as they are when
        // the wrapper runs it.
        wrapper.enterGame(new Runnable() {
            @Override
            public void run() {
                Billing.pay(order, callback);
            }
        }, callback);
    }

    /**
     * After each successful login the online-report service is bound for the user now logged in;
     * the earlier binding, whose report loop then ends, is dropped.
     */
    private LoginCallback reportOnline(final LoginCallback callback) {
        return new LoginCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                // Only code 0 rebinds the report service; any other result is passed straight to
                // the caller.
                if (result.getCode() == 0) {
                    if (reportConnection != null) {
                        // reportConnection is replaced right after this, so the same connection is
                        // never unbound twice.
                        context.unbindService(reportConnection);
                    }
                    KSUserHeartBeatEntity heartBeat = new KSUserHeartBeatEntity();
                    // Identity is read from userContext, not from result, so the user there must
                    // already be updated when code 0 arrives.
                    heartBeat.setUid(userContext.getUser().getUid());
                    heartBeat.setAccessToken(userContext.getUser().getAccessToken());
                    heartBeat.setAppId(userContext.getApp().getAppId());
                    reportConnection = new UserOnlineReportService.ServiceConnectionImpl(userContext, new ResultCallback<KSUserHeartBeatEntity>() {
                        @Override
                        public void onSuccess(Result<KSUserHeartBeatEntity> result) {
                            Logger.log(TAG, "heartbeat sent");
                        }

                        @Override
                        public void onFailure(Result<KSUserHeartBeatEntity> result) {
                            Logger.log(TAG, "heartbeat failed: " + result.getCode());
                        }
                    });
                    // Relies on KSUserHeartBeatEntity being Serializable to pass it as an extra.
                    Intent intent = new Intent(context, UserOnlineReportService.class).putExtra("userHeartBeatEntity", heartBeat);
                    // BIND_AUTO_CREATE starts the service if it is not running; the only unbind in
                    // this class happens at the next successful login.
                    context.bindService(intent, reportConnection, Context.BIND_AUTO_CREATE);
                }
                // The caller is told after the binding step, and for every result code.
                callback.finish(result);
            }
        };
    }
}
