/*
 * Runs the forgot-password flow for one phone number passed in the Intent: requesting an SMS code,
 * showing a refreshable image captcha when needed, and submitting the code with a new password.
 * Button clicks call checkForgetNum and changePswd, whose Retrofit callbacks lead to smsSuccData,
 * the captcha loader or changeResultData. On success it posts GoToLoginEvent and
 * CloseNumberCheckEvent and closes the screen. The phoneNum and pswd fields are shared by the
 * click handlers, the captcha URL and the success event, and the inherited timer is cancelled on
 * destroy.
 */
package com.ixneren.webgame.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ixneren.webgame.Constant;
import com.ixneren.webgame.R;
import com.ixneren.webgame.api.BookApi;
import com.ixneren.webgame.api.BookApiModule;
import com.ixneren.webgame.exception.ApiCodeException;
import com.ixneren.webgame.model.PhoneNumCheckResult;
import com.ixneren.webgame.support.CloseNumberCheckEvent;
import com.ixneren.webgame.support.ForgetPswdResult;
import com.ixneren.webgame.support.GoToLoginEvent;
import com.ixneren.webgame.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码界面
 */

public class ForgetPswdChangeActivity extends ForgetPaswdAndRegistBaseActivity {
    /**
     * Read from the Intent in initDatas; it is used in the captcha URL and in the posted login
     * event.
     */
    private String phoneNum;
    /**
     * Assigned in the confirm click before changePswd runs, so changeResultData posts the same
     * password that was submitted.
     */
    private String pswd;
    /**
     * When true, the captcha is shown first; when false, the SMS countdown starts straight away.
     */
    private boolean isSafety;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the phone under EVENT_IS_FORGET and the flag under EVENT_IS_FORGET_SAFETY; initDatas
     * reads both keys back and defaults the flag to false.
     */
    public static void startForgetAndRegist(Context ctx, boolean isSafety, String phone) {
        Intent intent = new Intent(ctx, ForgetPswdChangeActivity.class);
        intent.putExtra(Constant.EVENT_IS_FORGET, phone);
        intent.putExtra(Constant.EVENT_IS_FORGET_SAFETY, isSafety);
        ctx.startActivity(intent);
    }

    @Override
    public void initToolBar() {
        tv_title.setText("忘记密码");
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

    }

    /**
     * Sends the SMS code, phone and new password as one parameter map and handles the reply
     * asynchronously; a transport failure only shows a request-failed toast.
     */
    public void changePswd(String pswd, String phoneNum, String smsCode) {
        Map<String, Object> changePswdParam = new HashMap<>();
        changePswdParam.put("app_key", "YOUR_APP_KEY");
        changePswdParam.put("auth_code", smsCode);
        changePswdParam.put("mobile", phoneNum);
        changePswdParam.put("password", pswd);
        BookApi bookApi = BookApi.getInstance(BookApiModule.provideOkHttpClient());
        Call<ForgetPswdResult> call = bookApi.changePswdRequest(changePswdParam);
        call.enqueue(new Callback<ForgetPswdResult>() {
            @Override
            public void onResponse(Call<ForgetPswdResult> call, Response<ForgetPswdResult> response) {
                // Retrofit gives a null body for non-2xx replies, and changeResultData ignores
                // null, so such a reply shows nothing.
                changeResultData(response.body());
            }

            @Override
            public void onFailure(Call<ForgetPswdResult> call, Throwable t) {
                ToastUtil.showToast(mContext, "请求失败");
            }
        });
    }

    /**
     * @param authCode 图形验证码, 为空时不传
     */
    public void checkForgetNum(String phone, String authCode, int type) {
        // type is sent unchanged; the only caller here passes 1.
        Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(authCode)) {
            param.put("graph_auth_code", authCode);
        }
        param.put("type", type);
        BookApi bookApi = BookApi.getInstance(BookApiModule.provideOkHttpClient());
        Call<PhoneNumCheckResult> call = bookApi.checkPhoneNum(phone, param);
        call.enqueue(new Callback<PhoneNumCheckResult>() {
            @Override
            public void onResponse(Call<PhoneNumCheckResult> call, Response<PhoneNumCheckResult> response) {
                // A non-2xx response or an empty body is ignored silently; other codes show the
                // server's message.
                if (response.isSuccessful() && response.body() != null) {
                    int code = response.body().status.code;
                    switch (code) {
                        case 0:
                            smsSuccData(response.body());
                            break;
                        case 31331:
                        case 31332:
                            // 需要图形验证码: 显示并刷新
                            if (rl_parent_iv_yanzhengma.getVisibility() == View.GONE || rl_parent_iv_yanzhengma.getVisibility() == View.INVISIBLE)
                                rl_parent_iv_yanzhengma.setVisibility(View.VISIBLE);
                            loadVerify();
                            break;
                        default:
                            ToastUtil.showToast(mContext, response.body().status.msg);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<PhoneNumCheckResult> call, Throwable t) {
                ToastUtil.showToast(mContext, "请求失败");
            }
        });
    }


    /**
     * Although callers have already checked code 0, it checks null and the code again; on success
     * it starts the countdown that disables the SMS button.
     */
    public void smsSuccData(PhoneNumCheckResult phoneNumCheckResult) {
        if (phoneNumCheckResult != null && phoneNumCheckResult.status.code == 0) {
            ToastUtil.showToast(mContext, "短信发送成功");
            timeStart();
        }
    }

    public void changeResultData(ForgetPswdResult forgetPswdResult) {
        // Only status code 0 counts as success; other codes show the server's message.
        if (forgetPswdResult != null && forgetPswdResult.status.code == 0) {
            EventBus.getDefault().post(new GoToLoginEvent(phoneNum, pswd));
            EventBus.getDefault().post(new CloseNumberCheckEvent());
            finish();
        } else if (forgetPswdResult != null) {
            ToastUtil.showToast(mContext, forgetPswdResult.status.msg);
        }

    }

    public void smsChangeOnError(Throwable e) {
        // e must be an ApiCodeException or this cast throws; for 31331 and 31332 it reveals and
        // reloads the captcha, and in every case it toasts the exception message.
        int errorCode = ((ApiCodeException) e).getErrorCode();
        if (errorCode == 31331 || errorCode == 31332) {
            if (rl_parent_iv_yanzhengma.getVisibility() == View.GONE) {
                rl_parent_iv_yanzhengma.setVisibility(View.VISIBLE);
            }
            loadVerify();
        }
        ToastUtil.showToast(mContext, e.getMessage());

    }

    public void loadVerify() {
        // The timestamp query makes every URL different, so Glide fetches a fresh image instead of
        // reusing a cached one; phoneNum must already be set, and initDatas ensures this before
        // its first call.
        String veriUrl = BookApiModule.apiUrl("http://api.app.example/v3/user/auth_code/90/40/" + phoneNum + "?time=" + System.currentTimeMillis());
        Glide.with(this).load(veriUrl).into(iv_verification);
    }


    @Override
    public void initDatas() {
        super.initDatas();
        phoneNum = getIntent().getStringExtra(Constant.EVENT_IS_FORGET);
        isSafety = getIntent().getBooleanExtra(Constant.EVENT_IS_FORGET_SAFETY, false);
        // For example, isSafety false starts the countdown at once, which keeps the SMS button
        // disabled until the timer ends.
        if (!isSafety) {//不安全的情况下,先点击获取短信,在做图形认证
            timeStart();
        } else {//首先做图形认证
            rl_parent_iv_yanzhengma.setVisibility(View.VISIBLE);
            loadVerify();
        }

        iv_smsverification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_smsverification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captcha is required whenever its row is not GONE, which includes INVISIBLE;
                // otherwise an empty string is passed, and checkForgetNum leaves it out of the
                // parameters.
                String captchaCode = "";
                if (rl_parent_iv_yanzhengma.getVisibility() != View.GONE) {
                    captchaCode = et_ivVerification_num.getText().toString();
                    if (TextUtils.isEmpty(captchaCode)) {
                        ToastUtil.showToast(mContext, "请输入验证码!");
                        return;
                    }
                }
                checkForgetNum(phoneNum, captchaCode, 1);
            }
        });
        iv_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each reload builds a new timestamped URL, so tapping the image shows a new
                // picture.
                loadVerify();
            }
        });
        tv_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed; for example, a password of abc12 has length 5 and is
                // rejected, while abc123 goes through to changePswd.
                String smsCode = et_smsVerification_num.getText().toString().trim();
                pswd = et_newLoginPswd_num.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(pswd)) {
                    ToastUtil.showToast(mContext, "请填写完整的信息后,方可找回密码");
                    return;
                }
                if (pswd.length() < 6) {
                    ToastUtil.showToast(mContext, "密码长度不少于6位");
                    return;
                }
                changePswd(pswd, phoneNum, smsCode);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from updating the SMS button of a finished screen.
        timer.cancel();
    }
}
