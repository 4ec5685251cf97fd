/*
 * Signs the user in through the WEIXIN platform with the UMShareAPI social SDK, then exchanges the
 * returned identity with the app's backend. onCreate reads the url extra and at once requests
 * platform info; umAuthListener handles the retry and re-authorization, then passes unionid,
 * openid, token and profile fields to AccountManager.snsLogin with this activity as the
 * LoginStateChangeListener. On success the user is saved in LocalSession, refresh, login-end and
 * XMPP events are posted on EventBus and the screen closes. A GoToLoginEvent runs account and
 * password login through the same listener, and a LoginCloseEvent closes the screen.
 */
package com.ixneren.webgame.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.webgame.R;
import com.ixneren.webgame.listener.LoginStateChangeListener;
import com.ixneren.webgame.manager.AccountManager;
import com.ixneren.webgame.model.UserLoginModel;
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

public class WxLoginActivity extends Activity implements LoginStateChangeListener {

    private Context mContext;
    /**
     * Stays 0 until doLoginThirdLogin sets it; the value is passed as the login type to every
     * snsLogin call.
     */
    private int snsType = 0;
    private String reDirectUrl;
    /** Set when platform info was asked again after a deleted authorization. */
    private boolean platformInfoRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxlogin);
        mContext = this;
        EventBus.getDefault().register(this);
        // initVariables already starts the platform request, before initViews wires the close
        // button; the answer arrives later through umAuthListener.
        initVariables();
        initViews(savedInstanceState);
        initDatas();
    }

    protected void initVariables() {
        reDirectUrl = getIntent().getStringExtra("url");
        // The default address is used only when the starting intent has no url extra.
        if (reDirectUrl == null){
            reDirectUrl = "http://h5sdk.example/h5distribute/bridge/partner/login/game";
        }
        doLoginThirdLogin();
    }

    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.ibtn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initDatas(){

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK needs the result forwarded here to finish authorization and call umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /*** 第三方登陆  */
    private void doLoginThirdLogin() {
        // Set before the request so both snsLogin calls in this class, including the one in
        // getQQUnionidSuccess, send the same type.
        snsType = 7;
        UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(final SHARE_MEDIA share_media, int action, Map<String, String> map) {
            // The channel is read on each callback and forwarded to snsLogin.
            String channel = GetChannelUtils.getChannelValue(WxLoginActivity.this);
            switch (share_media) {
                case WEIXIN:
                    // For action 1 the platform info is requested again, once; a second time the
                    // login fails. For action 2 without a unionid the stored authorization is
                    // deleted, which reports back to this same listener as action 1.
                    if (action == 1 && platformInfoRetried) {
                        snsLoginFail();
                        return;
                    }
                    if (action == 1) {
                        platformInfoRetried = true;
                        UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, umAuthListener);
                        return;
                    }
                    if (action == 2 && map.get("unionid") == null) {
                        UMShareAPI.get(mContext).deleteOauth((Activity) mContext, SHARE_MEDIA.WEIXIN, umAuthListener);
                        return;
                    }
                    // An empty or missing screen_name is sent as ""; the other map values are
                    // passed as they are, null included.
                    AccountManager.getInstance(mContext).snsLogin(map.get("unionid"), snsType, TextUtils.isEmpty(map.get("screen_name")) ? "" : map.get("screen_name"), map.get("openid"), map.get("access_token")
                            , channel, map.get("profile_image_url"), map.get("gender"), WxLoginActivity.this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            // Only an error whose message contains "2008" opens a download page, and only for QQ
            // or WEIXIN; any other error is ignored and the screen stays open.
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
        }
    };

    @Override
    public void loginSuccess(UserLoginModel obj) {
        // Success requires a non-null result with code 0; the user is saved before the events are
        // posted, and the screen finishes last.
        if (obj != null && obj.status.code == 0) {
            ToastUtil.showToast(mContext, "登录成功");
            LocalSession.getInstance().saveCurrentUser(obj, this);
            EventBus.getDefault().post(new RefreshUserInfoEvent());
            EventBus.getDefault().post(new LoginEndEvent());

            EventBus.getDefault().post(new XmppLoginEvent());
            finish();
        } else {
            // A null result passes a null message; loginFail shows a fixed text either way.
            loginFail(obj == null ? null : obj.status.msg);
        }
    }

    @Override
    public void loginFail(String msg) {
        ToastUtil.showToast(mContext, "登录失败");
    }

    @Override
    public void snsLoginSuccess(UserLoginModel obj) {
        if (obj != null && obj.status.code == 0) {
            // Both fields are set to "0" before saving, so the stored user carries these values
            // after a social login.
            obj.data.isGust = "0";
            obj.data.gameHistory = "0";
            ToastUtil.showToast(mContext, "登录成功");
            LocalSession.getInstance().saveCurrentUser(obj, this);
            EventBus.getDefault().post(new RefreshUserInfoEvent());
            EventBus.getDefault().post(new LoginEndEvent());

            // Unlike loginSuccess, this path posts the VIP event when the first-login status is 1.
            if (obj.data.getIs_first().status == 1) {
                EventBus.getDefault().post(new SendVipEvent(obj.data.getIs_first().getCount()));//领取vip
            }
            EventBus.getDefault().post(new XmppLoginEvent());
            finish();
        } else {
            snsLoginFail();
        }
    }

    @Override
    public void snsLoginFail() {
        ToastUtil.showToast(mContext, "请求失败");
    }

    @Override
    public void getQQUnionidSuccess(String unionid, String name, String token, String openid, Map<String, String> info) {
        String channel = GetChannelUtils.getChannelValue(this);
        // Gender is mapped by text: "男" gives "1" and any other value, such as "女", gives "2".
        AccountManager.getInstance(mContext).snsLogin(unionid, snsType, name, openid, token, channel, info.get("profile_image_url"), info.get("gender").equals("男") ? "1" : "2", this);

    }

    @Override
    public void getQQUnionidFail() {
        ToastUtil.showToast(mContext, "登录失败");
    }

    @Override
    public void snsLoginCompleted() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(GoToLoginEvent event) {
        // The account and password come from the event, and the outcome returns to loginSuccess or
        // loginFail.
        if (event != null) {
            AccountManager.getInstance(mContext).login(event.getAccount(), event.getPswd(), this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LoginCloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
