/*
 * Runs phone-number quick registration on a base activity that supplies the views and the timer
 * used here. The extras from startQuiklyActivity decide in initDatas whether an image captcha is
 * shown first or the countdown starts after one second. The SMS and confirm buttons send requests
 * through AccountManager with this activity as the callback, and results return through
 * checkCodeResult, registSuccess and smsOnError. The activity is registered with EventBus from
 * onCreate until onDestroy, so a LoginCloseEvent posted anywhere closes it.
 */
package com.ixneren.webgame.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ixneren.webgame.R;
import com.ixneren.webgame.api.BookApiModule;
import com.ixneren.webgame.exception.ApiCodeException;
import com.ixneren.webgame.listener.QuickRegisterListener;
import com.ixneren.webgame.manager.AccountManager;
import com.ixneren.webgame.model.PhoneNumCheckResult;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.support.CloseNumberCheckEvent;
import com.ixneren.webgame.support.LoginCloseEvent;
import com.ixneren.webgame.support.RefreshUserInfoEvent;
import com.ixneren.webgame.support.SendVipEvent;
import com.ixneren.webgame.util.LocalSession;
import com.ixneren.webgame.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuicklyRegistActivity extends ForgetPaswdAndRegistBaseActivity implements QuickRegisterListener {

    private boolean isSafety;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets event(LoginCloseEvent) receive posts; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);//订阅事件
    }

    /**
     * The extra keys must match the ones read in initDatas. The phone number is used as mobile for
     * the image code and for every request.
     */
    public static void startQuiklyActivity(Context context, boolean isSafety, String phonenum) {
        Intent intent = new Intent(context, QuicklyRegistActivity.class);
        intent.putExtra("event_login_is_safety", isSafety);
        intent.putExtra("event_is_phone", phonenum);
        context.startActivity(intent);
    }

    @Override
    public void initToolBar() {
        tv_title.setText("快速注册");
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // A missing flag defaults to false, and a missing phone extra leaves mobile null for every
        // request and captcha URL.
        isSafety = getIntent().getBooleanExtra("event_login_is_safety", false);
        mobile = getIntent().getStringExtra("event_is_phone");
        // Without the safety flag no image captcha is shown and the countdown starts one second
        // after setup; with it, the captcha row is shown and its first image loaded.
        if (!isSafety) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    timeStart();
                }
            }, 1000);
        } else {
            rl_parent_iv_yanzhengma.setVisibility(View.VISIBLE);
            loadVerify();
        }
        tv_newLoginPswd.setText("登录密码");
        tv_remind_registOrForget.setVisibility(View.GONE);

        iv_smsverification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captchaCode;
                // The image code is required only while its row is visible; a hidden row sends an
                // empty string.
                if (rl_parent_iv_yanzhengma.getVisibility() == View.GONE) {
                    captchaCode = "";
                } else {
                    captchaCode = et_ivVerification_num.getText().toString();
                    if (TextUtils.isEmpty(captchaCode)) {
                        ToastUtil.showToast(mContext, "请输入验证码!");
                        return;
                    }
                }
                AccountManager.getInstance(mContext).checkRegistNum(mobile, captchaCode, 0, QuicklyRegistActivity.this);
            }
        });
        iv_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerify();
            }
        });
        tv_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsverCode = et_smsVerification_num.getText().toString().trim();
                String loginPaswd = et_newLoginPswd_num.getText().toString().trim();
                // Both fields are trimmed before checking, so a password typed as "12345 " counts
                // as 5 characters and is rejected by the length rule below.
                if (TextUtils.isEmpty(smsverCode)
                        || TextUtils.isEmpty(loginPaswd)) {
                    ToastUtil.showToast(mContext, "请填写完整的信息后,方可注册");
                } else {
                    if (loginPaswd.length() < 6) {
                        ToastUtil.showToast(mContext, "密码长度不少于6位");
                    } else {
                        AccountManager.getInstance(mContext).getInfoRegist(mobile, smsverCode, loginPaswd, QuicklyRegistActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 加载验证码图片
     */
    public void loadVerify() {
        // Appending the current time in milliseconds gives each load a different URL, so tapping
        // the image fetches a new one.
        Glide.with(this).load(BookApiModule.apiUrl("http://api.host.example/v3/user/auth_code/90/40/" + mobile + "?time=" + System.currentTimeMillis())).into(iv_verification);
    }

    @Override
    public void checkCodeResult(PhoneNumCheckResult obj) {
        // A null result is ignored; otherwise the countdown restarts only after the server
        // accepted the SMS request.
        if (obj != null) {
            ToastUtil.showToast(mContext, "短信发送成功");
            timeStart();
        }
    }

    @Override
    public void registSuccess(UserLoginModel obj) {
        if (obj == null) return;
        // A status code of 0 is success; the user is saved before the refresh event is posted, so
        // the stored user is in place by then.
        if (obj.status.code == 0) {
            ToastUtil.showToast(mContext, "注册成功");
            LocalSession.getInstance().saveCurrentUser(obj, this);
            EventBus.getDefault().post(new RefreshUserInfoEvent());//发个消息出去,刷新用户信息
            // Only a first-login status of 1 posts the VIP event, carrying the server's count.
            if (obj.data.getIs_first().status == 1) {
                EventBus.getDefault().post(new SendVipEvent(obj.data.getIs_first().getCount()));//领取vip
            }
            // This activity is still registered, so LoginCloseEvent also reaches its own event
            // method.
            EventBus.getDefault().post(new LoginCloseEvent());//发个消息出去,关闭登录页面
            EventBus.getDefault().post(new CloseNumberCheckEvent());//发个消息出去,关闭账号验证页面
            finish();
        } else {
            // Any nonzero code shows the server's message and keeps the screen open for another
            // try.
            ToastUtil.showToast(mContext, obj.status.msg + "");
        }
    }

    @Override
    public void smsOnError(Throwable t) {
        if (t instanceof ApiCodeException) {
            int code = ((ApiCodeException) t).getErrorCode();
            // Either of these two codes makes the image captcha row visible and reloads it; every
            // other error is dropped without feedback.
            if (code == 31331 || code == 31332) {
                //显示并刷新图片验证码
                if (rl_parent_iv_yanzhengma.getVisibility() == View.GONE) {
                    rl_parent_iv_yanzhengma.setVisibility(View.VISIBLE);
                }
                loadVerify();
            }
        }
    }

    /**
     * MAIN thread mode makes finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LoginCloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the countdown from touching views after the activity is
        // destroyed.
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }
}
