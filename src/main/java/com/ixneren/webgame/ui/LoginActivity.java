/*
 * Runs the login screen: it takes a user name and password, or a third-party choice, and passes
 * the login to AccountManager, which reports back through the LoginStateChangeListener callbacks.
 * For QQ and Weibo nothing is logged in here: a connect URL carrying reDirectUrl goes into the
 * shared intent, is returned with result code 10087, and the activity finishes. WeChat goes
 * through UMShareAPI and umAuthListener before reaching snsLogin. On success the user is saved to
 * LocalSession, refresh events are posted on EventBus, and the screen closes. The activity stays
 * registered on EventBus from onCreate to onDestroy, so other screens can ask it to log in or
 * close.
 */
package com.ixneren.webgame.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.webgame.R;
import com.ixneren.webgame.listener.LoginStateChangeListener;
import com.ixneren.webgame.manager.AccountManager;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.support.EventLogin;
import com.ixneren.webgame.support.GoToLoginEvent;
import com.ixneren.webgame.support.LoginCloseEvent;
import com.ixneren.webgame.support.LoginEndEvent;
import com.ixneren.webgame.support.RefreshUserInfoEvent;
import com.ixneren.webgame.support.SendVipEvent;
import com.ixneren.webgame.support.XmppLoginEvent;
import com.ixneren.webgame.util.GetChannelUtils;
import com.ixneren.webgame.util.LocalSession;
import com.ixneren.webgame.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements LoginStateChangeListener {


    ImageView iv_qq_login;
    ImageView iv_weixin_login;
    ImageView iv_weibo_login;
    ImageView iv_huawei_login;
    Button tv_login;
    EditText et_user_name;
    EditText et_user_pswd;
    CheckBox iv_psw_look;
    TextView quickly_regist;
    ImageView iv_acount_delete;
    TextView forget_psw;
    /**
     * Holds the trimmed name from checkUserInfo, or the account named by a GoToLoginEvent.
     */
    private String userName;//用户名

    private int loginPswdMistakeCount = 0;//登录密码输入错误计数

    /**
     * Set to true only by loginSuccess and snsLoginSuccess; switchClickEvent returns early while
     * it is false.
     */
    private boolean isLoginSucc = false;

    /**
     * Comes from the "className" intent extra; switchClickEvent does nothing when it is null or
     * empty.
     */
    private String className;

    private EventLogin clickJson;

    /**
     * Stays 0 until the WeChat button sets it to 7; its current value is passed to every snsLogin
     * call, including the QQ and Sina paths.
     */
    private int snsType = 0;

    /** Set when platform info was asked again after a deleted authorization. */
    private boolean platformInfoRetried = false;

    /**
     * Clearing the text makes the name watcher hide this delete icon again, because the trimmed
     * text is now empty.
     */
    public void clearName() {

        et_user_name.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the two @Subscribe handlers to receive events; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Besides returning the layout, this reads the theme's activity-close animations into the two
     * fields that finish() later passes to overridePendingTransition.
     */
    @Override
    public int getLayoutId() {
        //获取窗口关闭动画ID
        TypedArray windowStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        // Falls back to 0 when the theme defines no window animation style.
        int windowAnimationId = windowStyle.getResourceId(0, 0);
        windowStyle.recycle();
        // Index 0 of the result is the close-enter animation and index 1 the close-exit animation;
        // either one is 0 when the style does not define it.
        TypedArray closeAnimations = getTheme().obtainStyledAttributes(windowAnimationId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = closeAnimations.getResourceId(0, 0);
        activityCloseExitAnimation = closeAnimations.getResourceId(1, 0);
        closeAnimations.recycle();

        return R.layout.activity_login;
    }

    @Override
    protected void initVariables() {
        // reDirectUrl is appended as the nextUrl parameter of the QQ and Weibo connect URLs, so it
        // must be set before either button is tapped.
        reDirectUrl = getIntent().getStringExtra("url");
        if (reDirectUrl == null)
            reDirectUrl = "http://h5sdk.game.example/h5distribute/bridge/yeshen/login/xlws";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {


    }

    @Override
    protected void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("17玩游戏");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, which needs them to finish a third-party
        // authorization and call umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void initDatas() {

        className = getIntent().getStringExtra("className");

        clickJson = (EventLogin) getIntent().getSerializableExtra("clickJson");


        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is shown only for non-blank text. INVISIBLE keeps its space in the
                // layout, so the field does not shift when the icon hides.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    iv_acount_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_acount_delete.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_user_pswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only while the trimmed password is non-blank, so a
                // password of spaces alone keeps it disabled. An empty name is still possible here
                // and is reported by checkUserInfo.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    tv_login.setEnabled(true);
                } else {
                    tv_login.setEnabled(false);
                }
            }
        });
        iv_qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoginThirdLogin(R.id.iv_qq_login);
            }
        });
        iv_weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoginThirdLogin(R.id.iv_weixin_login);
            }
        });
        iv_weibo_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoginThirdLogin(R.id.iv_weibo_login);
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUserInfo();
            }
        });
        forget_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same activity serves both flows: false opens password recovery here, and
                // true opens registration below.
                ForgetPswdPhoneNumActivity.startForgetAndRegist(LoginActivity.this, false);
            }
        });
        quickly_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPswdPhoneNumActivity.startForgetAndRegist(LoginActivity.this, true);
            }
        });

        iv_psw_look.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching the transformation method can move the cursor, so both branches put it
                // back at the end of the text; for example, a 6-character password leaves it at 6.
                String pswd = et_user_pswd.getText().toString();
                if (isChecked) {
                    //显示我的密码
                    et_user_pswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_user_pswd.setSelection(pswd.length());

                } else {
                    //隐藏我的密码
                    et_user_pswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_user_pswd.setSelection(pswd.length());
                }
            }
        });
    }

    /**
     * 执行第三方登录
     */
    private void doLoginThirdLogin(int viewId) {
        // Only the QQ, WeChat and Weibo ids are handled; any other id does nothing.
        switch (viewId) {

            case R.id.iv_qq_login:

                intent.putExtra("url", "http://passport.login.example/sns/connect/2?s=4&nextUrl=" + reDirectUrl);
                Log.e("LoginActivity", "doLoginThirdLogin====: http://passport.login.example/sns/connect/2?s=4&nextUrl=" + reDirectUrl);
                // The caller receives the connect URL in the "url" extra with result 10087, and
                // this activity closes without logging in.
                setResult(10087, intent);
                finish();
                break;

            case R.id.iv_weixin_login:
                // The dialog cannot be dismissed while WeChat authorization runs; snsLoginFail,
                // onError and onCancel make it cancelable again.
                getDialog().setCancelable(false);
                showDialog();
                // Set before the request so that umAuthListener's snsLogin call sends this value.
                snsType = 7;
                UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.iv_weibo_login:

                intent.putExtra("url", "http://passport.login.example/sns/connect/3?s=4&nextUrl=" + reDirectUrl);

                setResult(10087, intent);
                finish();
                break;
        }
    }

    /**
     * 检测用户信息格式是否正确,通过的话去进行登录操作；
     */
    private void checkUserInfo() {

        // Both values are trimmed, so input of spaces alone counts as empty and gets a field error
        // instead of a login request.
        userName = et_user_name.getText().toString().trim();

        String password = et_user_pswd.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            et_user_name.setError("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            et_user_pswd.setError("请输入密码");
            return;
        }
        // The dialog opened here is closed by loginSuccess or loginFail, both of which
        // AccountManager reaches through this listener.
        showDialog();
        AccountManager.getInstance(mContext).login(userName, password, this);
    }

    /**
     * Filled in by getLayoutId; a value of 0 here means the theme did not define that animation.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

    @Override
    public void loginSuccess(UserLoginModel bean) {

        // Success requires a non-null bean whose status code is 0; anything else goes to loginFail
        // with the server message, or null when there is no bean.
        if (bean != null && bean.status.code == 0) {
            isLoginSucc = true;
            ToastUtil.showToast(mContext, "登录成功");
            //存储当前登录用户到本地
            LocalSession.getInstance().saveCurrentUser(bean, this);
            EventBus.getDefault().post(new RefreshUserInfoEvent());
            EventBus.getDefault().post(new LoginEndEvent());
            EventBus.getDefault().post(new XmppLoginEvent());
            this.dismissDialog();
            finish();
        } else {
            loginFail(bean == null ? null : bean.status.msg);
        }

    }


    @Override
    public void loginFail(String errorMessage) {
        this.dismissDialog();
        // The message passed in is not shown; every failure shows the same toast.
        ToastUtil.showToast(mContext, "登录失败");

    }


    @Override
    public void snsLoginSuccess(UserLoginModel bean) {

        // Follows the same path as loginSuccess, but also posts SendVipEvent with the count when
        // is_first has status 1, and closes the dialog with hideDialog.
        if (bean != null && bean.status.code == 0) {

            isLoginSucc = true;
            ToastUtil.showToast(mContext, "登录成功");
            //存储当前登录用户到本地
            LocalSession.getInstance().saveCurrentUser(bean, this);
            EventBus.getDefault().post(new RefreshUserInfoEvent());
            EventBus.getDefault().post(new LoginEndEvent());
            if (bean.data.getIs_first().status == 1)
                EventBus.getDefault().post(new SendVipEvent(bean.data.getIs_first().getCount()));
            EventBus.getDefault().post(new XmppLoginEvent());
            this.hideDialog();

            finish();
        } else {
            snsLoginFail();
        }
    }

    @Override
    public void snsLoginFail() {
        // Undoes the setCancelable(false) made for WeChat and closes the dialog.
        getDialog().setCancelable(true);
        hideDialog();
        ToastUtil.showToast(mContext, "请求失败");

    }

    @Override
    public void snsLoginCompleted() {

    }

    @Override
    public void getQQUnionidSuccess(String unionid, String screenName, String accessToken, String openId, Map<String, String> info) {
        String channel = GetChannelUtils.getChannelValue(this);
        // Gender "男" maps to "1", and any other value maps to "2"; the avatar comes from the
        // profile_image_url entry of info.
        AccountManager.getInstance(mContext).snsLogin(unionid, snsType, screenName, openId, accessToken, channel, info.get("profile_image_url"), info.get("gender").equals("男") ? "1" : "2", this);
    }

    @Override
    public void getQQUnionidFail() {
        hideDialog();
        ToastUtil.showToast(mContext, "登录失败");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(GoToLoginEvent goToLoginEvent) {
        if (goToLoginEvent != null) {

            // Logs in directly with the account and password carried by the event, skipping
            // checkUserInfo's empty checks; the result arrives through the same callbacks.
            userName = goToLoginEvent.getAccount();
            showDialog();
            AccountManager.getInstance(mContext).login(goToLoginEvent.getAccount(), goToLoginEvent.getPswd(), this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including after a successful login or a LoginCloseEvent, uses the close
        // animations read in getLayoutId.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LoginCloseEvent closeEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //页面销毁，看看有没有没有执行的事件
        switchClickEvent();
        EventBus.getDefault().unregister(this);
    }


    private void switchClickEvent() {

        // Continues only after a successful login on a screen opened with a non-empty className.
        if (!isLoginSucc || TextUtils.isEmpty(className))
            return;

        switch (className) {

        }
    }

    /**
     * Shared by the QQ and Weibo paths; each one puts its "url" extra into this intent before
     * calling setResult.
     */
    private Intent intent = new Intent();
    private String reDirectUrl;
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            String channel = GetChannelUtils.getChannelValue(LoginActivity.this);
            switch (share_media) {
                case WEIXIN:
                    // Action 1 asks for platform info again through this same listener, once per
                    // page; a second time the login fails. Action 2 without a unionid removes the
                    // WeChat authorization. Anything else is sent to snsLogin, with a null
                    // screen_name replaced by "".
                    if (action == 1 && platformInfoRetried) {
                        snsLoginFail();
                    } else if (action == 1) {
                        platformInfoRetried = true;
                        UMShareAPI.get(mContext).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    } else if (action == 2 && map.get("unionid") == null) {
                        UMShareAPI.get(mContext).deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    } else {
                        AccountManager.getInstance(mContext).snsLogin(map.get("unionid"), snsType, !TextUtils.isEmpty(map.get("screen_name")) ? map.get("screen_name") : "", map.get("openid"), map.get("access_token"), channel, map.get("profile_image_url"), map.get("gender"), LoginActivity.this);
                    }
                    break;
                case SINA:
                    // For Sina the uid is passed as both the unionid and the openid; gender "m"
                    // maps to "1" and any other value to "2", and a missing name becomes "".
                    AccountManager.getInstance(mContext).snsLogin(map.get("uid"), snsType, TextUtils.isEmpty(map.get("name")) ? "" : map.get("name"), map.get("uid"), map.get("access_token"), channel, map.get("profile_image_url"), map.get("gender").equals("m") ? "1" : "2", LoginActivity.this);
                    break;
                case QQ:
                    // QQ needs a separate unionid lookup, so AccountManager receives this
                    // activity, the token, the screen name, the openid and the raw map.
                    AccountManager.getInstance(mContext).getUnionid(LoginActivity.this, map.get("access_token"), map.get("screen_name"), map.get("openid"), map);
                    break;
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            // The dialog is updated through a view post, so the change runs on the UI thread
            // whatever thread calls onError.
            et_user_name.post(new Runnable() {
                @Override
                public void run() {
                    getDialog().setCancelable(true);
                    hideDialog();
                }
            });
            // Only an error message containing "2008" opens a download page in WebViewActivity,
            // and only for QQ or WeChat; other platforms just close the dialog.
            if (throwable.getMessage().contains("2008")) {
                if (share_media == SHARE_MEDIA.QQ) {
                    WebViewActivity.startActivity(mContext, "http://log.umsns.com/link/qq/download/");
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    WebViewActivity.startActivity(mContext, "http://log.umsns.com/link/weixin/download/");
                }

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            // Cancelling authorization makes the dialog cancelable again and closes it, without a
            // toast.
            getDialog().setCancelable(true);
            hideDialog();
        }
    };


}
