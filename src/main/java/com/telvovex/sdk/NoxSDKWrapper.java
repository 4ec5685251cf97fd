package com.telvovex.sdk;

import android.content.Context;

import com.telvovex.sdk.init.listener.FinishListener;
import com.telvovex.sdk.common.callback.Callback2;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.stats.Analytics;
import com.telvovex.sdk.stats.tracking.InitTracker;
import com.telvovex.sdk.error.codes.ErrorCodes;
import com.telvovex.sdk.noxpay.NoxPay;
import com.telvovex.sdk.payment.callback.PaymentCallback;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.callback.UserInfoCallback;
import com.telvovex.sdk.utils.AppUtils;
import com.telvovex.sdk.utils.NetworkUtils;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSUserEntity;

public class NoxSDKWrapper {

    ConcreteNoxSDKPlatform platform;

    NoxPay noxPay;

    NoxSDKWrapper(ConcreteNoxSDKPlatform p, NoxPay np){
        this.platform = p;
        this.noxPay = np;
    }

    void initDetail(Context ctx, final FinishListener l) {
        Logger.log("NoxSDKWrapper", "start initDetail");
        final KSAppEntity appEntity = AppUtils.getAppInfo(ctx);
        platform.setStatus(1004);
        if (! NetworkUtils.isNetworkAvailable(ctx)) {
            platform.setStatus(1001);
            Result<KSAppEntity> result = new Result<KSAppEntity>();
            result.setCode(1001);
            result.setMessage(ErrorCodes.getMessage(1001));
            if (l != null) {
                l.finish(result);
            }
            return;
        }
        noxPay.init(appEntity, new FinishListener() {
            @Override
            public void finish(Result<KSAppEntity> result) {
                if (result.getCode() == 1005) {
                    noxPay.getUserContext().fetchUserInfo(new UserInfoCallback() {
                        @Override
                        public void finish(Result<KSUserEntity> result) {
                            if(result.getCode() == 0){
                                platform.setStatus(1005);
                                Result<KSAppEntity> keen_result = new Result<KSAppEntity>();
                                keen_result.setCode(1005);
                                keen_result.setMessage(ErrorCodes.getMessage(1005));
                            /*SDK完成初始化*/
                                InitTracker.onInitFinished();
                                if (l != null) {
                                    l.finish(keen_result);
                                }
                            }else {
                                platform.setStatus(1006);
                                result.setCode(1006);
                                result.setMessage(ErrorCodes.getMessage(1006));
                                if (l != null) {
                                    l.finish(new Result<KSAppEntity>(result.getCode(), result.getMessage()));
                                }
                            }
                        }
                    });
                } else {
                    platform.setStatus(1006);
                    result.setCode(1006);
                    if (l != null) {
                        l.finish(result);
                    }
                }
            }
        });
    }

    void enterGame(Callback2 task, PaymentCallback resultCallback) {
        Analytics.getInstance().trackEntry("entry_game");
        int pstatus = platform.getStatus();
        if (pstatus == 1004) {
            resultCallback.finish(new Result<KSConsumeEntity>(pstatus));
            Analytics.getInstance().trackExit("exit_not_init");
        } else if(pstatus == 1005){
            task.run();
        }else {
            final Callback2 action = task;
            final PaymentCallback callback = resultCallback;
            FinishListener callback2 = new FinishListener() {
                @Override
                public void finish(Result<KSAppEntity> result) {
                    if (result.getCode() == 1005) {
                        action.run();
                    } else {
                        Result<KSConsumeEntity> res = new Result<KSConsumeEntity>(result.getCode());
                        callback.finish(res);
                        Analytics.getInstance().trackExit("exit_not_init");
                    }
                }
            };
            initDetail(platform.getContext(), callback2);
        }
    }

    void enterLoggedIn(Callback2 task, LoginCallback resultCallback) {
        Analytics.getInstance().trackEntry("entry_login");
        int pstatus = platform.getStatus();
        if (pstatus == 1005) {
            task.run();
        } else if (pstatus == 1004) {
            resultCallback.finish(new Result<KSUserEntity>(pstatus));
            Analytics.getInstance().trackExit("exit_not_init");
        }else {
            final Callback2 action = task;
            final LoginCallback callback = resultCallback;
            FinishListener callback2 = new FinishListener() {
                @Override
                public void finish(Result<KSAppEntity> result) {
                    if (result.getCode() == 1005) {
                        action.run();
                    } else {
                        Result<KSUserEntity> res = new Result<KSUserEntity>(result.getCode());
                        callback.finish(res);
                        Analytics.getInstance().trackExit("exit_not_init");
                    }
                }
            };
            initDetail(platform.getContext(), callback2);
        }
    }

    void enterLoggedInAlt(Callback2 task, LoginCallback resultCallback) {
        Analytics.getInstance().trackEntry("entry_login");
        int pstatus = platform.getStatus();
        if (pstatus == 1005) {
            task.run();
        } else if (pstatus == 1004) {
            resultCallback.finish(new Result<KSUserEntity>(pstatus));
            Analytics.getInstance().trackExit("exit_not_init");
        }else {
            final Callback2 action = task;
            final LoginCallback callback = resultCallback;
            FinishListener callback2 = new FinishListener() {
                @Override
                public void finish(Result<KSAppEntity> result) {
                    if (result.getCode() == 1005) {
                        action.run();
                    } else {
                        Result<KSUserEntity> res = new Result<KSUserEntity>(result.getCode());
                        callback.finish(res);
                        Analytics.getInstance().trackExit("exit_not_init");
                    }
                }
            };
            initDetail(platform.getContext(), callback2);
        }
    }

}
