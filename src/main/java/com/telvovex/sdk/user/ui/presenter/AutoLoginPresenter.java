/*
 * Runs auto-login for a prompt and, when it succeeds, chains a user check and then a heartbeat.
 * autoLogin() executes the cached auto-login task, and its callback dispatches on the result code.
 * On success a success prompt is shown over the controller's activity. After a delay read from a
 * resource, the result goes to the activity and the controller is told; one second later the check
 * task runs. A check with code 0 then executes the heartbeat task. Each task is built once by its
 * getter and reused, and every delayed step goes through the one TaskHandler built around this
 * presenter.
 */
package com.telvovex.sdk.user.ui.presenter;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogShower;
import com.telvovex.sdk.common.ui.handler.TaskHandler;
import com.telvovex.sdk.common.ui.task.Task;
import com.telvovex.sdk.common.ui.toast.ToastManager;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.share.ui.widget.prompt.WeakSuccessPrompt;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.CheckCallback;
import com.telvovex.sdk.user.callback.HeartBeatCallback;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.ui.view.AutoLoginController;
import com.telvovex.sdk.user.ui.view.AutoLoginPrompt;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserCheckEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;

import java.lang.ref.WeakReference;

/**
 * Presenter for the auto-login prompt. It runs auto-login, then the user check after a delay, then
 * a heartbeat if the check passes. The prompt is held weakly so this presenter keeps it alive only
 * through its controller, during the success prompt's delay.
 */
public class AutoLoginPresenter {
    private static final String TAG = AutoLoginPresenter.class.getName();
    private WeakReference<AutoLoginPrompt> promptRef;
    private UserContext userContext;
    /**
     * Posts both nested delays in the auto-login success path; it is created around this presenter
     * in the constructor.
     */
    private TaskHandler handler;
    /**
     * Each of these task fields is filled on the first call to its getter and returned unchanged
     * afterwards.
     */
    private Task autoLoginTask;
    private Task heartBeatTask;
    private Task checkTask;

    public AutoLoginPresenter(AutoLoginPrompt prompt) {
        promptRef = new WeakReference<AutoLoginPrompt>(prompt);
        // The service is looked up by the key "user_context" and cast, so that key must map to a
        // UserContext.
        userContext = (UserContext) ServiceLocator.getService("user_context");
        handler = new TaskHandler<AutoLoginPresenter>(this);
    }

    public void autoLogin() {
        // The outcome is not returned here; it arrives later through the login callback created in
        // execute.
        getAutoLoginTask().execute();
    }

    public Task getAutoLoginTask() {
        // Lazy creation means every later call shares one task, whose inner code always uses this
        // presenter's prompt reference and handler.
        if (autoLoginTask == null) {
            autoLoginTask = new Task() {
                // 自动登录Cb
                private LoginCallback createLoginCallback() {
                    // A fresh callback is made on each execute, so each auto-login request gets
                    // its own.
                    return new LoginCallback() {
                        @Override
                        public void finish(final Result<KSUserEntity> result) {
                            Logger.debug(TAG, "autoLogin status:" + result.getCode());
                            // When the prompt has been collected, the result is dropped and
                            // neither onSuccess nor onFailure runs.
                            if (promptRef.get() == null) {
                                return;
                            }

                            // 是否正在询问removeaccount的操作
                            if (promptRef.get().isRemovingAccount()) {
                                return;
                            }

                            // Only code 0 counts as success; every other code, including negative
                            // ones, goes to onFailure.
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }
                        }
                    };

                }

                @Override
                public void execute() {
                    onStart();
                    // onStart is empty, so the request is sent with no visible loading step.
                    userContext.autoLogin(createLoginCallback());
                }

                public void onStart() {
                }

                public void onSuccess(final Result result) {
                    // The controller is kept, so the delayed step still reaches it.
                    final AutoLoginController controller = promptRef.get().getController();
                    final NoxActivity activity = controller.getActivity();
                    // With no activity there is nothing to show the prompt on, so the chain stops
                    // here and the check task never runs.
                    if (activity == null) {
                        return;
                    }

                    // The name in the success text comes from the prompt's model, not from the
                    // result's data.
                    KSUserEntity entity = promptRef.get().getModel().getUser();
                    WeakSuccessPrompt prompt = WeakSuccessPrompt.newInstance(activity);
                    // The text is the user name with the localized string, looked up by name at
                    // run time, appended directly after it.
                    prompt.setSuccessText(entity.getUserName() + activity.getResources().getString(ResourceUtils.getStringId(activity, "nox_msg_autologin_success")));
                    DialogShower.show(activity, promptRef.get(), prompt);

                    // The delay is an integer resource, so the success prompt stays up that long
                    // before the result is delivered; e.g. a value of 1500 makes the check start
                    // about 2500 ms after onSuccess.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The activity receives the result before the controller's success
                            // hook runs.
                            activity.setLoginResult(result);
                            controller.onAutoLoginSuccess();
                            // A further fixed 1000 ms passes before the user check starts.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getCheckTask().execute();
                                }
                            }, 1000);
                        }
                    }, activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "nox_prompt_delay_time_success")));
                }

                public void onFailure(Result result) {
                    // No code or message is passed on; the controller only learns that auto-login
                    // failed.
                    promptRef.get().getController().onAutoLoginFailure();
                }
            };
        }

        return autoLoginTask;
    }

    /**
     * Also lazily built and cached; it is reached through the check task's success step.
     */
    public Task getHeartBeatTask() {
        if (heartBeatTask == null) {
            heartBeatTask = new Task() {

                private HeartBeatCallback createHeartBeatCallback() {
                    return new HeartBeatCallback() {

                        @Override
                        public void finish(final Result<KSUserHeartBeatEntity> result) {
                            // Codes 10156, 10157 and 10158 go to onError and other non-zero codes
                            // go to onFailure; all three handlers are empty, so the heartbeat
                            // result changes nothing here.
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else if (result.getCode() == 10156 || result.getCode() == 10157 || result.getCode() == 10158) {
                                onError(result);
                            } else {
                                onFailure(result);
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    // The user is read at execute time, so the heartbeat carries the uid and
                    // access token of whoever is logged in when it runs.
                    KSUserEntity user = userContext.getUser();

                    KSUserHeartBeatEntity heartBeat = new KSUserHeartBeatEntity();
                    heartBeat.setUid(user.getUid());
                    heartBeat.setAccessToken(user.getAccessToken());
                    heartBeat.setAppId(userContext.getApp().getAppId());

                    userContext.heartBeat(heartBeat, createHeartBeatCallback());
                }

                public void onSuccess(Result result) {

                }

                public void onFailure(Result result) {
                }

                public void onError(Result result) {
                }
            };
        }
        return heartBeatTask;
    }

    public Task getCheckTask() {
        if (checkTask == null) {
            checkTask = new Task<KSUserCheckEntity>() {

                private CheckCallback createCheckCallback() {
                    return new CheckCallback() {

                        @Override
                        public void finish(final Result<KSUserCheckEntity> result) {

                            // Code 0 leads to the heartbeat and the six listed codes to a toast;
                            // any other code reaches the empty onFailure and ends the chain
                            // quietly.
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else if (result.getCode() == 10156 || result.getCode() == 10157 || result.getCode() == 10158 || result.getCode() == 10159
                                    || result.getCode() == 10012 || result.getCode() == 10013) {
                                onError(result);
                            } else {
                                onFailure(result);
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    onStart();
                    userContext.checkUser(createCheckCallback());

                }

                public void onStart() {
                }

                public void onSuccess(Result<KSUserCheckEntity> result) {
                    // A passing check is what starts the heartbeat; no other path in this class
                    // runs it.
                    getHeartBeatTask().execute();
                }

                public void onFailure(Result<KSUserCheckEntity> result) {
                }

                public void onError(Result<KSUserCheckEntity> result) {
                    // For 10156 to 10159 the toast shows the result's detail message; for 10012 and 10013
                    // it shows the result's message.
                    String message = result.getCode() == 10156 || result.getCode() == 10157 || result.getCode() == 10158 || result.getCode() == 10159
                            ? result.getDetailMessage() : result.getMessage();
                    // The toast uses the user context's context rather than the prompt's activity.
                    ToastManager.getInstance().show(userContext.getContext(), message);
                }
            };
        }
        return checkTask;
    }

}
