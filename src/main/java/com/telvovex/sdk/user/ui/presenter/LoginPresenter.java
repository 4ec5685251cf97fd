/*
 * Drives a login dialog's data and actions. load() fills the dialog from stored login info and
 * then queries the locally saved users. submitLogin() logs in with the user typed into the view,
 * and createGuest() starts a guest login. Each task is built lazily by its getter, cached in a
 * field, and reaches the dialog through a weak reference. A successful account login shows a
 * success message. Confirming it sets the result on the activity and finishes it, and one second
 * later the user check runs; a passing check sends a heartbeat. Guest login first creates a guest
 * user and stores it in the view, then logs in as that user and hands confirmation to
 * LoginCompleter.
 */
package com.telvovex.sdk.user.ui.presenter;

import android.content.res.Resources;
import android.os.Handler;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.handler.TaskHandler;
import com.telvovex.sdk.common.ui.listener.PromptListener;
import com.telvovex.sdk.common.ui.task.Task;
import com.telvovex.sdk.common.ui.toast.ToastManager;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.share.ui.bind.UserBindChecker;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.CheckCallback;
import com.telvovex.sdk.user.callback.GuestCallback;
import com.telvovex.sdk.user.callback.HeartBeatCallback;
import com.telvovex.sdk.user.callback.LocalUserListCallback;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.ui.complete.LoginCompleter;
import com.telvovex.sdk.user.ui.view.AccountPrompt;
import com.telvovex.sdk.user.ui.view.LoginDialog;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserCheckEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoginPresenter {

    public static final String TAG = LoginPresenter.class.getName();
    /**
     * Callbacks read this and drop late results once it is cleared; the task bodies call get()
     * directly.
     */
    private WeakReference<LoginDialog> dialogRef;
    private UserContext userContext;
    /**
     * Built around this presenter.
     */
    private TaskHandler handler;
    /**
     * Each task field is created on the first call to its getter and reused afterwards.
     */
    private Task dialogUpdater;
    private Task localUserListTask;
    private Task loginTask;
    private Task guestTask;
    private Task nameLoginTask;
    private Task checkTask;
    private Task heartBeatTask;

    public LoginPresenter(LoginDialog dialog) {
        this.dialogRef = new WeakReference<LoginDialog>(dialog);
        // The service stored under "user_context" is cast to UserContext.
        this.userContext = (UserContext) ServiceLocator.getService("user_context");
        handler = new TaskHandler<LoginPresenter>(this);
    }

    public void load() {
        Logger.debug(TAG, "runLoad");
        // The updater runs synchronously first, so login info is on the view before the
        // asynchronous user list comes back.
        getDialogUpdater().execute();
        getLocalUserListTask().execute();
    }

    public Task getDialogUpdater() {
        if (dialogUpdater == null) {
            dialogUpdater = new Task() {
                @Override
                public void execute() {
                    // There is no null check here, so load must run while the dialog is still
                    // reachable.
                    LoginDialog dialog = dialogRef.get();
                    dialog.getLoginView().showLoginInfo(userContext.getLoginInfo());
                    // The dialog is told the info is loaded only after the view has it.
                    dialog.onLoginInfoLoaded();
                }
            };
        }

        return dialogUpdater;
    }

    public Task getLocalUserListTask() {
        if (localUserListTask == null) {
            localUserListTask = new Task() {
                private LocalUserListCallback createLocalUserCallback() {

                    return new LocalUserListCallback() {
                        @Override
                        public void finish(final Result<KSUserEntity> result) {
                            Logger.debug(TAG, "queryLocalUserList status:" + result.getCode());
                            // A list that arrives after the dialog has been collected is
                            // discarded.
                            if (dialogRef.get() == null) {
                                return;
                            }

                            // Code 0 passes the list on; any other code falls back to onFailure.
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }
                        }
                    };
                };

                @Override
                public void execute() {
                    userContext.queryLocalUserList(createLocalUserCallback());
                }

                public void onSuccess(Result result) {
                    // The raw data list is passed to the view as is; its element type is not
                    // checked here.
                    List list = result.getDataList();

                    LoginDialog dialog = dialogRef.get();
                    Logger.info(TAG, "LoginTask---->loginDialog--hashCode:" + dialog.hashCode());
                    dialog.getLoginView().setUserList(list);
                    dialog.onUserListLoaded();
                }

                public void onFailure(Result result) {
                    LoginDialog dialog = dialogRef.get();
                    // On failure the list is set to null rather than an empty list, and
                    // onUserListLoaded is still called, so the dialog hears that loading ended
                    // either way.
                    dialog.getLoginView().setUserList(null);
                    dialog.onUserListLoaded();
                }
            };
        }
        return localUserListTask;
    }

    public void submitLogin() {
        getLoginTask().execute();
    }

    /**
     * The cached task is reused for every submit, each of which makes a new callback in execute.
     */
    public Task getLoginTask() {
        if (loginTask == null) {
            loginTask = new Task<KSUserEntity>() {

                private LoginCallback createLoginCallback() {
                    return new LoginCallback() {

                        @Override
                        public void finish(final Result<KSUserEntity> result) {
                            Logger.debug(TAG, "submitLogin status:" + result.getCode());
                            if (dialogRef.get() == null) {
                                return;
                            }

                            // Code 0 succeeds, 100501 goes to the verification path, and any other
                            // code goes to onFailure.
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else if (result.getCode() == 100501) {
                                showVerification(result);
                            } else {
                                onFailure(result);
                            }

                        }
                    };
                }

                // The result is stored on the activity before the prompt shows; confirming opens
                // an AccountPrompt with the same result and then dismisses the dialog's prompt,
                // while cancelling does nothing.
                private void showVerification(final Result<KSUserEntity> result) {
                    dialogRef.get().getActivity().setLoginResult(result);
                    dialogRef.get().getPrompt().showSuccess(new PromptListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            LoginDialog dialog = dialogRef.get();
                            AccountPrompt prompt = new AccountPrompt(dialog.getActivity());
                            prompt.show(result);
                            dialog.getPrompt().dismiss();
                        }
                    });
                }

                @Override
                public void execute() {
                    // The loading text is shown before the request is sent.
                    onStart();

                    final LoginDialog dialog = dialogRef.get();
                    // The user sent is whatever the login view currently holds as input.
                    userContext.login(dialog.getLoginView().getInputUser(), createLoginCallback());
                }

                public void onSuccess(final Result<KSUserEntity> result) {
                    LoginDialog dialog = dialogRef.get();
                    Resources resources = dialog.getContext().getResources();
                    // The login success string is the default message.
                    String msg = resources.getString(ResourceUtils.getStringId(dialog.getHost().getContext(), "nox_msg_login_success"));
                    // When UserBindChecker reports the returned user as unbound, the guide text
                    // replaces it.
                    if (!UserBindChecker.isBound(result.getData())) {
                        msg = resources.getString(ResourceUtils.getStringId(dialog.getHost().getContext(), "nox_msg_login_success_guide"));
                    }

                    dialog.getPrompt().showSuccessMessage(msg, new PromptListener() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // The result is set on the activity before the activity is finished.
                            dialogRef.get().getActivity().setLoginResult(result);
                            dialogRef.get().getActivity().finish();
                            // A new Handler on the calling thread's looper is used here instead of
                            // the presenter's TaskHandler, and the check runs 1000 ms after the
                            // finish call.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getCheckTask().execute();
                                }
                            }, 1000);
                        }
                    });
                }

                public void onStart() {
                    LoginDialog dialog = dialogRef.get();
                    Resources resources = dialog.getContext().getResources();
                    // The string is looked up by name against the host's context, while the
                    // resources come from the dialog's context.
                    dialog.getPrompt().showLoading(resources.getString(ResourceUtils.getStringId(dialog.getHost().getContext(), "nox_msg_logining")));
                }

                public void onFailure(Result<KSUserEntity> result) {
                    LoginDialog dialog = dialogRef.get();
                    // The user sees the result's own message, and the prompt is then dismissed.
                    dialog.getPrompt().showError(result.getMessage());
                    dialog.getPrompt().dismiss();
                }
            };
        }
        return loginTask;
    }

    /**
     * Lazily built and cached; the check task's success step runs it.
     */
    public Task getHeartBeatTask() {
        if (heartBeatTask == null) {
            heartBeatTask = new Task() {

                private HeartBeatCallback createHeartBeatCallback() {
                    return new HeartBeatCallback() {

                        @Override
                        public void finish(final Result<KSUserHeartBeatEntity> result) {
                            // Codes 10156, 10157 and 10158 go to onError and other non-zero codes
                            // to onFailure; all three handlers are empty, so the outcome has no
                            // visible effect.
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
                    // The user is read when the task runs, so the heartbeat uses the uid, access
                    // token and app id current at that moment.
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

    /**
     * Started one second after a confirmed account login.
     */
    public Task getCheckTask() {
        if (checkTask == null) {
            checkTask = new Task<KSUserCheckEntity>() {

                private CheckCallback createCheckCallback() {
                    return new CheckCallback() {

                        @Override
                        public void finish(final Result<KSUserCheckEntity> result) {
                            // Code 0 leads on to the heartbeat and the six listed codes to a
                            // toast; every other code ends quietly in the empty onFailure.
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
                    // Only a passing check sends the heartbeat.
                    getHeartBeatTask().execute();
                }

                public void onFailure(Result<KSUserCheckEntity> result) {
                }

                public void onError(Result<KSUserCheckEntity> result) {
                    // For 10156 to 10159 the toast shows the result's detail message; for 10012 and 10013
                    // it shows the result's message.
                    String message = result.getCode() == 10156 || result.getCode() == 10157 || result.getCode() == 10158 || result.getCode() == 10159
                            ? result.getDetailMessage() : result.getMessage();
                    // The toast is shown with the user context's context, since the activity may
                    // already have been finished by this point.
                    ToastManager.getInstance().show(userContext.getContext(), message);
                }
            };
        }
        return checkTask;

    }

    public void createGuest() {
        // The guest task runs first; a successful guest creation then starts the name login task.
        getGuestTask().execute();
    }

    public Task getGuestTask() {
        if (guestTask == null) {
            guestTask = new Task<KSUserEntity>() {
                private GuestCallback createGuestCallback() {
                    return new GuestCallback() {

                        @Override
                        public void finish(final Result<KSUserEntity> result) {
                            Logger.debug(TAG, "createGuest status:" + result.getCode());
                            // A result that arrives after the dialog is gone is dropped.
                            if (dialogRef.get() == null) {
                                return;
                            }

                            // Only code 0 moves on to the name login; every other code shows an
                            // error.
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
                    // The loading text from onStart is shown before the guest request is sent.
                    userContext.createGuest(createGuestCallback());
                }

                public void onSuccess(Result<KSUserEntity> result) {
                    // The guest is stored in the view first because the name login reads it back
                    // through getGuestUser.
                    dialogRef.get().getLoginView().setGuestUser(result.getData());
                    getNameLoginTask().execute();
                }

                public void onStart() {
                    LoginDialog dialog = dialogRef.get();
                    Resources resources = dialog.getContext().getResources();
                    dialog.getPrompt().showLoading(resources.getString(ResourceUtils.getStringId(dialog.getHost().getContext(), "nox_msg_logining")));
                }

                public void onFailure(Result<KSUserEntity> result) {
                    LoginDialog dialog = dialogRef.get();
                    // The result's message is shown and the prompt is then dismissed; no login is
                    // attempted.
                    dialog.getPrompt().showError(result.getMessage());
                    dialog.getPrompt().dismiss();
                }
            };
        }
        return guestTask;
    }

    /**
     * Logs in as the guest created by the guest task, so it relies on that task having stored a
     * guest in the view.
     */
    public Task getNameLoginTask() {

        if (nameLoginTask == null) {
            nameLoginTask = new Task<KSUserEntity>() {
                private LoginCallback createNameLoginCallback() {
                    return new LoginCallback() {

                        @Override
                        public void finish(final Result<KSUserEntity> result) {
                            Logger.debug(TAG, "nox_login status:" + result.getCode());
                            if (dialogRef.get() == null) {
                                return;
                            }

                            // Unlike the account login, 100501 is treated as success here, so a
                            // guest login never opens the verification prompt.
                            if (result.getCode() == 0 || result.getCode() == 100501) {
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }

                        }
                    };
                };

                @Override
                public void execute() {
                    onStart();

                    LoginDialog dialog = dialogRef.get();

                    userContext.login(dialog.getLoginView().getGuestUser(), createNameLoginCallback());
                }

                public void onSuccess(final Result<KSUserEntity> result) {
                    final LoginDialog dialog = dialogRef.get();

                    // The result is set on the activity before the success prompt shows.
                    dialog.getActivity().setLoginResult(result);
                    dialog.getPrompt().showSuccess(new PromptListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            LoginDialog dialog = dialogRef.get();
                            // On confirm, the dialog, the guest user read again from the view, and
                            // the result all go to LoginCompleter.
                            LoginCompleter.create(dialog.getActivity()).complete(dialog, dialog.getLoginView().getGuestUser(), result);
                        }
                    });

                }

                public void onStart() {
                }

                public void onFailure(Result<KSUserEntity> result) {
                    LoginDialog dialog = dialogRef.get();
                    // The error is shown with the result's message and the prompt is dismissed, as
                    // in the other failure paths.
                    dialog.getPrompt().showError(result.getMessage());
                    dialog.getPrompt().dismiss();
                }
            };
        }
        return nameLoginTask;
    }
}
