/*
 * Gates the game and login entry points on an initialization status kept in the shared platform
 * object, and runs initialization on demand before the caller's task. initDetail first marks the
 * platform 1004 and fails fast with 1001 when there is no network. Otherwise it initializes NoxPay
 * and then fetches user info, and the status becomes 1005 only when both succeed. The enter
 * methods read that status: 1005 runs the task at once, 1004 reports back without running it, and
 * any other status starts initDetail and runs the task only if it ends with 1005.
 */
package com.telvovex.sdk;

import android.content.Context;

import com.telvovex.sdk.init.listener.FinishListener;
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

    /**
     * Holds the status that initDetail writes and the enter methods read; it is the only state
     * these calls share.
     */
    ConcreteNoxSDKPlatform platform;

    NoxPay noxPay;

    NoxSDKWrapper(ConcreteNoxSDKPlatform platform, NoxPay noxPay){
        this.platform = platform;
        this.noxPay = noxPay;
    }

    void initDetail(Context ctx, final FinishListener listener) {
        Logger.log("NoxSDKWrapper", "start initDetail");
        final KSAppEntity appEntity = AppUtils.getAppInfo(ctx);
        // Set before the network check, so an enter call that arrives before any callback below
        // has changed the status sees 1004 and is turned away instead of starting a second init.
        platform.setStatus(1004);
        // With no network the listener is called synchronously and NoxPay is never initialized;
        // status 1001 makes the next enter call retry initDetail.
        if (! NetworkUtils.isNetworkAvailable(ctx)) {
            platform.setStatus(1001);
            Result<KSAppEntity> result = new Result<KSAppEntity>();
            result.setCode(1001);
            result.setMessage(ErrorCodes.getMessage(1001));
            if (listener != null) {
                listener.finish(result);
            }
            return;
        }
        noxPay.init(appEntity, new FinishListener() {
            @Override
            public void finish(Result<KSAppEntity> result) {
                // Init alone is not enough: the platform reaches 1005 only after the user info
                // fetch also returns code 0.
                if (result.getCode() == 1005) {
                    noxPay.getUserContext().fetchUserInfo(new UserInfoCallback() {
                        @Override
                        public void finish(Result<KSUserEntity> result) {
                            if(result.getCode() == 0){
                                platform.setStatus(1005);
                                Result<KSAppEntity> readyResult = new Result<KSAppEntity>();
                                readyResult.setCode(1005);
                                readyResult.setMessage(ErrorCodes.getMessage(1005));
                            /*SDK完成初始化*/
                                InitTracker.onInitFinished();
                                if (listener != null) {
                                    listener.finish(readyResult);
                                }
                            }else {
                                // The user-info result is overwritten with 1006, and its code and
                                // message are copied into a fresh app-entity result because the
                                // listener takes Result<KSAppEntity>.
                                platform.setStatus(1006);
                                result.setCode(1006);
                                result.setMessage(ErrorCodes.getMessage(1006));
                                if (listener != null) {
                                    listener.finish(new Result<KSAppEntity>(result.getCode(), result.getMessage()));
                                }
                            }
                        }
                    });
                } else {
                    // Any init code other than 1005 becomes 1006, while the message from init is
                    // passed through unchanged.
                    platform.setStatus(1006);
                    result.setCode(1006);
                    if (listener != null) {
                        listener.finish(result);
                    }
                }
            }
        });
    }

    /**
     * Status 1004 short-circuits with a result carrying 1004, and status 1005 runs the task on the
     * caller's thread; every other status, such as 1001 or 1006, retries initDetail.
     */
    void enterGame(Runnable task, PaymentCallback resultCallback) {
        Analytics.getInstance().trackEntry("entry_game");
        int pstatus = platform.getStatus();
        if (pstatus == 1004) {
            resultCallback.finish(new Result<KSConsumeEntity>(pstatus));
            Analytics.getInstance().trackExit("exit_not_init");
        } else if(pstatus == 1005){
            task.run();
        }else {
            // On retry the task runs only if initDetail ends in 1005; otherwise the callback
            // receives that final code, for example 1001 when offline, and the exit is tracked.
            FinishListener afterInit = new FinishListener() {
                @Override
                public void finish(Result<KSAppEntity> result) {
                    if (result.getCode() == 1005) {
                        task.run();
                    } else {
                        resultCallback.finish(new Result<KSConsumeEntity>(result.getCode()));
                        Analytics.getInstance().trackExit("exit_not_init");
                    }
                }
            };
            initDetail(platform.getContext(), afterInit);
        }
    }

    /**
     * Same gating as enterGame, but the failure result is typed for a login callback; the 1005
     * check comes first here, with the same outcome.
     */
    void enterLoggedIn(Runnable task, LoginCallback resultCallback) {
        Analytics.getInstance().trackEntry("entry_login");
        int pstatus = platform.getStatus();
        if (pstatus == 1005) {
            task.run();
        } else if (pstatus == 1004) {
            resultCallback.finish(new Result<KSUserEntity>(pstatus));
            Analytics.getInstance().trackExit("exit_not_init");
        }else {
            FinishListener afterInit = new FinishListener() {
                @Override
                public void finish(Result<KSAppEntity> result) {
                    if (result.getCode() == 1005) {
                        task.run();
                    } else {
                        resultCallback.finish(new Result<KSUserEntity>(result.getCode()));
                        Analytics.getInstance().trackExit("exit_not_init");
                    }
                }
            };
            initDetail(platform.getContext(), afterInit);
        }
    }

    /**
     * Behaves identically to enterLoggedIn, including the "entry_login" tracking event.
     */
    void enterLoggedInAlt(Runnable task, LoginCallback resultCallback) {
        Analytics.getInstance().trackEntry("entry_login");
        int pstatus = platform.getStatus();
        if (pstatus == 1005) {
            task.run();
        } else if (pstatus == 1004) {
            resultCallback.finish(new Result<KSUserEntity>(pstatus));
            Analytics.getInstance().trackExit("exit_not_init");
        }else {
            FinishListener afterInit = new FinishListener() {
                @Override
                public void finish(Result<KSAppEntity> result) {
                    if (result.getCode() == 1005) {
                        task.run();
                    } else {
                        resultCallback.finish(new Result<KSUserEntity>(result.getCode()));
                        Analytics.getInstance().trackExit("exit_not_init");
                    }
                }
            };
            initDetail(platform.getContext(), afterInit);
        }
    }

}
