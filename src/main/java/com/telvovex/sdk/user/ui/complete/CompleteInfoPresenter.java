/*
 * Runs the dialog that asks the user to complete account info, and the steps that follow it.
 * showCompleteInfo fills and shows the guide dialog; dismissDialog closes it and hands the pending
 * result to NextStepPresenter, and openUserCenter opens the user-center web page. When that page
 * completes, the host activity gets result 0 and is finished, and a second later the check task
 * verifies the user. A passed check runs the heartbeat task, which reports uid, access token and
 * app id through UserContext; both tasks are built once and reused.
 */
package com.telvovex.sdk.user.ui.complete;

import android.content.res.Resources;
import android.os.Handler;

import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.listener.WebViewListener;
import com.telvovex.sdk.common.ui.manager.WebDialogManager;
import com.telvovex.sdk.common.ui.task.Task;
import com.telvovex.sdk.share.ui.presenter.BasePresenter;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.CheckCallback;
import com.telvovex.sdk.user.callback.HeartBeatCallback;
import com.telvovex.sdk.user.ui.view.CompleteInfoGuideDialog;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserCheckEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;
import com.telvovex.sdk.common.result.Result;

public class CompleteInfoPresenter extends BasePresenter {

    private Task<KSUserCheckEntity> checkTask;
    private Task heartBeatTask;

    public static CompleteInfoPresenter create(NoxActivity activity) {
        CompleteInfoPresenter presenter = new CompleteInfoPresenter();
        presenter.setActivity(activity);
        presenter.setDialog(CompleteInfoGuideDialog.newInstance(presenter));

        return presenter;
    }

    public void showCompleteInfo(KSUserEntity user) {
        Resources resources = getActivity().getResources();
        // Texts are resolved by resource name through ResourceUtils instead of generated R ids.
        getDialog().getViewHolder().setMessage(resources.getString(ResourceUtils.getStringId(getActivity(), "nox_before_game_complete_info")));
        getDialog().getViewHolder().setCancelText(resources.getString(ResourceUtils.getStringId(getActivity(), "nox_cancel")));
        getDialog().getViewHolder().setConfirmText(resources.getString(ResourceUtils.getStringId(getActivity(), "nox_complete_info")));
        getDialog().getViewHolder().setUser(user);
        DialogUtils.show(getActivity(), getDialog());
    }

    public void dismissDialog() {
        DialogUtils.dismiss(getDialog().getActivity(), getDialog());
        // The user context is fetched from ServiceLocator under "user_context", and its pending
        // result is forwarded so the flow continues after the dialog closes.
        UserContext userContext = (UserContext) ServiceLocator.getService("user_context");
        NextStepPresenter.create(getActivity()).proceed(userContext.getPendingResult());
    }

    public void openUserCenter() {
        Resources resources = getActivity().getResources();
        // Passes the dialog's extra params to the web view. Only onComplete acts; the other
        // callbacks are empty.
        WebDialogManager.getInstance().showWebView(getActivity(), "https://passport.portal.example/usercenter/rest/index/sdk/basic/", resources.getString(ResourceUtils.getStringId(getActivity(), "nox_complete_info")), getDialog().getViewHolder().getExtraParams(), new WebViewListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onClose() {
            }

            @Override
            public void onComplete() {
                // The result is delivered to the callback before the host activity is finished.
                getDialog().getContainer().getHostActivity().getResultCallback().onResult(0);
                getDialog().getContainer().getHostActivity().finish();
                // new Handler() binds to the Looper of the thread running onComplete, so the check
                // runs on that thread 1000 ms later, after the host activity has finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // 延迟一秒执行
                        getCheckTask().execute();
                    }
                }, 1000L);
            }

            @Override
            public void onBack() {

            }
        });
    }

    /**
     * Built on the first call and cached, so later calls return the same task.
     */
    public Task getCheckTask() {
        if (checkTask == null) {
            checkTask = new Task<KSUserCheckEntity>() {

                private CheckCallback createListener() {
                    return new CheckCallback() {

                        @Override
                        public void finish(Result<KSUserCheckEntity> result) {
                            // Code 0 calls onSuccess. Codes 10156, 10157, 10158, 10159, 10012 and
                            // 10013 call onError, which shows a message. Any other code goes to
                            // onFailure, which does nothing.
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else if (result.getCode() == 10156 || result.getCode() == 10157 || result.getCode() == 10158) {
                                onError(result);
                            } else if (result.getCode() == 10159) {
                                onError(result);
                            } else if (result.getCode() == 10012 || result.getCode() == 10013) {
                                onError(result);
                            } else {
                                onFailure(result);
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    this.beforeExecute();
                    ((UserContext) ServiceLocator.getService("user_context")).checkUser(createListener());
                }

                public void onSuccess(Result<KSUserCheckEntity> result) {
                    // A passed check triggers the heartbeat task at once.
                    getHeartBeatTask().execute();
                }

                public void beforeExecute() {

                }

                public void onFailure(Result<KSUserCheckEntity> result) {

                }

                public void onError(Result<KSUserCheckEntity> result) {
                    UserContext userContext = (UserContext) ServiceLocator.getService("user_context");
                    String message;
                    // Codes 10156 to 10159 show the result's detail message, while 10012 and 10013
                    // show its plain message.
                    if (result.getCode() == 10156 || result.getCode() == 10157 || result.getCode() == 10158 || result.getCode() == 10159) {
                        message = result.getDetailMessage();
                    } else {
                        message = result.getMessage();
                    }
                    WebDialogManager.getInstance().showMessage(userContext.getContext(), message);
                }
            };
        }
        return checkTask;
    }

    /**
     * Created lazily and cached, like the check task.
     */
    public Task getHeartBeatTask() {
        if (heartBeatTask == null) {
            heartBeatTask = new Task() {

                private HeartBeatCallback createListener() {
                    return new HeartBeatCallback() {
                        @Override
                        public void finish(Result<KSUserHeartBeatEntity> result) {
                            // Code 0 goes to onSuccess, 10156 to 10158 go to onError, and anything
                            // else goes to onFailure. All three handlers are empty, so the outcome
                            // is not acted on here.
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
                    UserContext userContext = (UserContext) ServiceLocator.getService("user_context");
                    KSUserEntity user = userContext.getUser();
                    // Builds a fresh heartbeat entity on every run from the current user's uid and
                    // access token and the app id, so a token updated in UserContext is picked up.
                    KSUserHeartBeatEntity heartBeat = new KSUserHeartBeatEntity();
                    heartBeat.setUid(user.getUid());
                    heartBeat.setAccessToken(user.getAccessToken());
                    heartBeat.setAppId(userContext.getApp().getAppId());

                    userContext.heartBeat(heartBeat, createListener());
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

}
