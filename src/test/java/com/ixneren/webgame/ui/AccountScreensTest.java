/*
 * Drives the account screens through Robolectric: login, phone-number check, password reset, quick
 * register, WeChat login and About. For the whole class the webgame.api.url system property points
 * at a local AccountServer. Tests click real views, then use until to idle the main looper until
 * an answer shows up as a toast, a finished activity, a started intent, a dialog or a saved
 * session. Every EventBus event posted during a test is recorded in order. Every screen built with
 * start is destroyed after each test.
 */
package com.ixneren.webgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.ixneren.webgame.Constant;
import com.ixneren.webgame.R;
import com.ixneren.webgame.manager.AccountManager;
import com.ixneren.webgame.manager.VersionManager;
import com.ixneren.webgame.model.CheckVersionResult;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.support.LoginEndEvent;
import com.ixneren.webgame.support.RefreshUserInfoEvent;
import com.ixneren.webgame.support.SendVipEvent;
import com.ixneren.webgame.support.XmppLoginEvent;
import com.ixneren.webgame.util.LocalSession;
import com.ixneren.webgame.util.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

/** Jobs A5-A10: the account screens against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Shared by all tests and not reset between them, so each test works with its own phone
     * numbers.
     */
    private static AccountServer server;
    /**
     * The property's value before this class ran, put back when the class ends.
     */
    private static String defaultUrl;
    /**
     * Every screen built by start, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // before the app starts: its update check at start asks this server (installed version)
        server = AccountServer.start(0, 5, "1.0.4");
        defaultUrl = System.getProperty("webgame.api.url");
        System.setProperty("webgame.api.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.setProperty("webgame.api.url", defaultUrl);
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Tests may point the property at another server (answering, or a newer AccountServer);
        // resetting it here keeps the next test on the shared one.
        System.setProperty("webgame.api.url", server.url());
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Test
    public void passwordLogin() throws Exception {
        server.addUser("13800000001", "secret1");
        LoginActivity login = start(LoginActivity.class, null);
        login.et_user_pswd.setText("wrong1");
        // With only a password the button is still enabled; the empty name is caught on click as
        // an error on the name field.
        assertTrue(login.tv_login.isEnabled());
        login.tv_login.performClick();
        assertEquals("请输入用户名", login.et_user_name.getError().toString());

        login.et_user_name.setText("13800000001");
        login.tv_login.performClick();
        // The wrong password is refused: a toast, the progress dialog closed, no uid in the saved
        // session and the screen still open.
        until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.getDialog().isShowing());
        assertEquals("", user().data.uid);
        assertFalse(login.isFinishing());

        login.et_user_pswd.setText("secret1");
        login.tv_login.performClick();
        // The right password finishes the screen; the saved nick name is the account name.
        until(login::isFinishing);
        assertEquals("13800000001", user().data.nick_name);
        // the password is not kept on the device
        assertEquals("", SharedPreferencesUtil.getInstance().getString("USER_PSW") + SharedPreferencesUtil.getInstance().getString("user_private"));
        // A password login posts exactly these three events in this order, with no SendVipEvent,
        // unlike a first WeChat login or a registration.
        assertEquals(Arrays.asList(RefreshUserInfoEvent.class, LoginEndEvent.class, XmppLoginEvent.class), eventTypes());
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        // an HTTP error has no body: password and WeChat login fail, the dialog goes
        HttpServer refusing = answering(500, "");
        LoginActivity login = start(LoginActivity.class, null);
        login.et_user_name.setText("13800000009");
        login.et_user_pswd.setText("secret9");
        login.tv_login.performClick();
        until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // With WeChat authorisation answering with this profile, the click reaches the app's own
        // login request, which then fails.
        UMShareAPI.get(app).setAuth(SHARE_MEDIA.WEIXIN, wechat("wx-union-9", "小九"));
        login.iv_weixin_login.performClick();
        until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.getDialog().isShowing());
        assertTrue(shadowOf(login.getDialog()).isCancelable());
        // stop(0) closes the server at once, without waiting for open exchanges.
        refusing.stop(0);

        // an error code: WeChat login fails; the number check shows the message and goes no further
        HttpServer failing = answering(200, "{\"status\":{\"code\":1001,\"msg\":\"号码异常\"}}");
        // Clears the earlier toasts, so the same failure text has to come from this new click.
        ShadowToast.reset();
        login.iv_weixin_login.performClick();
        until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.getDialog().isShowing());
        ForgetPswdPhoneNumActivity check = start(ForgetPswdPhoneNumActivity.class, null);
        check.et_user_num.setText("13800000009");
        check.btn_checkNum_next.performClick();
        until(() -> "号码异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        failing.stop(0);
    }

    @Test
    public void loginScreenButtons() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.et_user_pswd.setText("abc123");
        // Checking the eye toggle shows the password as plain text; unchecking it masks the
        // password again.
        login.iv_psw_look.setChecked(true);
        assertTrue(login.et_user_pswd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.iv_psw_look.setChecked(false);
        assertTrue(login.et_user_pswd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.et_user_name.setText("someone");
        assertEquals(View.VISIBLE, login.iv_acount_delete.getVisibility());
        login.iv_acount_delete.performClick();
        assertEquals("", login.et_user_name.getText().toString());
        // When the text is cleared, the delete icon becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, login.iv_acount_delete.getVisibility());

        login.forget_psw.performClick();
        // Both links start a screen that differs only in the EVENT_IS_LOGIN extra: false for
        // forgot, true for register. The opposite defaults make each check fail if the extra is
        // missing.
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra(Constant.EVENT_IS_LOGIN, true));
        login.quickly_regist.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra(Constant.EVENT_IS_LOGIN, false));

        // no WeChat app: its download page
        login.iv_weixin_login.performClick();
        // The page opens asynchronously, so until waits for the started intent.
        Intent page = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://log.umsns.com/link/weixin/download/", page.getStringExtra("url"));
        // WeChat authorised: SNS login makes the user
        UMShareAPI.get(app).setAuth(SHARE_MEDIA.WEIXIN, wechat("wx-union-1", "微信玩家"));
        login.iv_weixin_login.performClick();
        until(login::isFinishing);
        assertEquals("微信玩家", user().data.nick_name);
        // A first WeChat login posts a SendVipEvent as the third recorded event, with a count of
        // 1.
        assertEquals(1, ((SendVipEvent) events.get(2)).getVipCount());

        // QQ's unionid answer is cut out of its callback( ... ); wrapper, then SNS login
        AccountManager.getInstance(login).getUnionid(login, "qq-token", "QQ玩家", "qq-open", Map.of("gender", "男", "profile_image_url", ""));
        // Only the resulting nick name is checked; the request goes straight through
        // AccountManager without a screen click.
        until(() -> "QQ玩家".equals(user().data.nick_name));

        // QQ and Weibo: the passport URL back to the caller
        login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("url", "http://game.example/g"));
        login.iv_qq_login.performClick();
        // The QQ button returns result code 10087 and leaves the login to the caller, with the
        // given page as nextUrl.
        assertEquals(10087, shadowOf(login).getResultCode());
        assertEquals("http://passport.login.example/sns/connect/2?s=4&nextUrl=http://game.example/g", shadowOf(login).getResultIntent().getStringExtra("url"));
        // The Weibo click replaces the result with the same URL for provider 3 instead of 2, and
        // the screen finishes.
        login.iv_weibo_login.performClick();
        assertEquals("http://passport.login.example/sns/connect/3?s=4&nextUrl=http://game.example/g", shadowOf(login).getResultIntent().getStringExtra("url"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wechatLogin() throws Exception {
        UMShareAPI.get(app).setAuth(SHARE_MEDIA.WEIXIN, wechat("wx-union-2", "小微"));
        WxLoginActivity wx = start(WxLoginActivity.class, null);
        // WxLoginActivity logs in on its own as soon as it starts, with no click.
        until(wx::isFinishing);
        String uid = user().data.uid;
        assertEquals("小微", user().data.nick_name);
        assertTrue(eventTypes().contains(SendVipEvent.class));
        // the same union id again: the known user, not a first login
        events.clear();
        WxLoginActivity again = start(WxLoginActivity.class, null);
        until(again::isFinishing);
        assertEquals(uid, user().data.uid);
        // The known user's events match a password login exactly, with no SendVipEvent.
        assertEquals(Arrays.asList(RefreshUserInfoEvent.class, LoginEndEvent.class, XmppLoginEvent.class), eventTypes());

        // no WeChat app: download page; the close button closes
        UMShareAPI.get(app).setAuth(SHARE_MEDIA.WEIXIN, null);
        WxLoginActivity absent = start(WxLoginActivity.class, null);
        assertEquals("http://log.umsns.com/link/weixin/download/", until(() -> shadowOf(app).getNextStartedActivity()).getStringExtra("url"));
        // Without WeChat the screen stays open after opening the download page, and only its close
        // button ends it.
        assertFalse(absent.isFinishing());
        absent.findViewById(R.id.ibtn_remove).performClick();
        assertTrue(absent.isFinishing());
    }

    @Test
    public void phoneNumberCheck() throws Exception {
        server.addUser("13800000003", "secret3");
        // register mode
        ForgetPswdPhoneNumActivity check = start(ForgetPswdPhoneNumActivity.class,
                new Intent(app, ForgetPswdPhoneNumActivity.class).putExtra(Constant.EVENT_IS_LOGIN, true));
        assertEquals("快速注册", check.tv_title.getText().toString());
        check.et_user_num.setText("12345");
        check.btn_checkNum_next.performClick();
        // Five digits fail the local format check; the toast is already there without waiting.
        assertEquals("您输入的手机号格式有误,请重新输入", ShadowToast.getTextOfLatestToast());
        check.et_user_num.setText("13800000004");
        check.btn_checkNum_next.performClick();
        Intent next = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(QuicklyRegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000004", next.getStringExtra("event_is_phone"));
        // The flag is false because this is the number's first code, so the next screen needs no
        // captcha yet.
        assertFalse(next.getBooleanExtra("event_login_is_safety", true));
        // A successful check starts exactly one screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The server recorded an SMS code for the number, which the register screen needs later.
        assertNotNull(server.lastSms("13800000004"));
        // a code was sent already: the server wants the captcha (31331), the next screen shows it first
        check.btn_checkNum_next.performClick();
        assertTrue(until(() -> shadowOf(app).getNextStartedActivity()).getBooleanExtra("event_login_is_safety", false));
        // registered number (31310): "是" goes back to login
        check.et_user_num.setText("13800000003");
        check.btn_checkNum_next.performClick();
        // The dialog appears only after the server's 31310 answer, so until waits for it.
        AlertDialog dialog = until(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("你输入的手机号码已经注册,是否登录?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the check screen, which returns to login.
        until(check::isFinishing);

        // forgot mode
        check = start(ForgetPswdPhoneNumActivity.class, null);
        assertEquals("忘记密码", check.tv_title.getText().toString());
        assertEquals(View.VISIBLE, check.ll_pswd_forget_remind.getVisibility());
        check.et_user_num.setText("13800000003");
        check.btn_checkNum_next.performClick();
        next = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ForgetPswdChangeActivity.class.getName(), next.getComponent().getClassName());
        // EVENT_IS_FORGET carries the phone number, and EVENT_IS_FORGET_SAFETY false means the
        // next screen needs no captcha yet.
        assertEquals("13800000003", next.getStringExtra(Constant.EVENT_IS_FORGET));
        assertFalse(next.getBooleanExtra(Constant.EVENT_IS_FORGET_SAFETY, true));
        assertNull(shadowOf(app).getNextStartedActivity());
        // unknown number (31303): "是" registers it
        check.et_user_num.setText("13800000005");
        check.btn_checkNum_next.performClick();
        // The earlier dialog is kept, so until waits for a newer one rather than returning the old
        // dialog at once.
        AlertDialog first = dialog;
        dialog = until(() -> ShadowAlertDialog.getLatestAlertDialog() != first ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("该账号尚未注册，是否立即注册？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(QuicklyRegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000005", next.getStringExtra("event_is_phone"));
    }

    @Test
    public void resetPassword() throws Exception {
        server.addUser("13800000006", "oldpass");
        LoginActivity login = start(LoginActivity.class, null);
        login.forget_psw.performClick();
        // next starts whatever activity the click asked for, with its own intent, so the test
        // follows the real navigation.
        ForgetPswdPhoneNumActivity check = (ForgetPswdPhoneNumActivity) next();
        check.et_user_num.setText("13800000006");
        check.btn_checkNum_next.performClick();
        ForgetPswdChangeActivity change = (ForgetPswdChangeActivity) next();
        // the check sent the code; asking again after the countdown needs the captcha
        assertFalse(change.iv_smsverification.isEnabled());
        // The send-code button is disabled during the countdown; advancing 61 s of looper time
        // enables it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(change.iv_smsverification.isEnabled());
        change.iv_smsverification.performClick();
        // The repeat request gets a captcha demand, and the screen reveals the captcha row.
        until(() -> change.rl_parent_iv_yanzhengma.getVisibility() == View.VISIBLE);
        change.iv_smsverification.performClick();
        // With the captcha row showing and empty, another click is refused locally.
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        // The server makes the captcha; until waits until it has one for this number.
        change.et_ivVerification_num.setText(until(() -> server.captcha("13800000006")));
        change.iv_smsverification.performClick();
        until(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));

        change.et_smsVerification_num.setText(server.lastSms("13800000006"));
        change.et_newLoginPswd_num.setText("12345");
        change.tv_confim.performClick();
        // Refused locally: "12345" has five characters, one short of the minimum.
        assertEquals("密码长度不少于6位", ShadowToast.getTextOfLatestToast());
        change.et_newLoginPswd_num.setText("newpass6");
        // a wrong code: the server's message, and the screen stays
        change.et_smsVerification_num.setText("x");
        // The server rejects the code, its message becomes the toast, and the screen stays open.
        change.tv_confim.performClick();
        until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        change.et_smsVerification_num.setText(server.lastSms("13800000006"));
        change.tv_confim.performClick();
        // GoToLoginEvent: the login screen logs in with the new password
        until(login::isFinishing);
        assertTrue(change.isFinishing());
        // A successful reset finishes the reset and check screens and logs in with the new
        // password, as the saved nick name shows.
        assertTrue(check.isFinishing());
        assertEquals("13800000006", user().data.nick_name);
    }

    @Test
    public void quickRegister() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.quickly_regist.performClick();
        ForgetPswdPhoneNumActivity check = (ForgetPswdPhoneNumActivity) next();
        check.et_user_num.setText("13800000007");
        check.btn_checkNum_next.performClick();
        QuicklyRegistActivity register = (QuicklyRegistActivity) next();
        assertEquals("快速注册", register.tv_title.getText().toString());
        // the check sent a code; asking again after the countdown: the server wants the captcha (31331)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        register.iv_smsverification.performClick();
        until(() -> register.rl_parent_iv_yanzhengma.getVisibility() == View.VISIBLE);
        // The captcha demand is not a success, so no success toast has appeared yet.
        assertNotEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
        register.et_ivVerification_num.setText(until(() -> server.captcha("13800000007")));
        register.iv_smsverification.performClick();
        until(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once a code is sent, the button is disabled again for the next countdown.
        assertFalse(register.iv_smsverification.isEnabled());
        String code = server.lastSms("13800000007");
        // Appending a digit makes the code wrong, and the server's message confirms the rejection.
        register.et_smsVerification_num.setText(code + "1");
        register.et_newLoginPswd_num.setText("regpass1");
        register.tv_confim.performClick();
        until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        register.et_smsVerification_num.setText(code);
        register.tv_confim.performClick();
        until(register::isFinishing);
        // Registration also finishes the login and check screens, saves the new number's session
        // and posts a SendVipEvent, as a first login does.
        assertTrue(login.isFinishing());
        assertTrue(check.isFinishing());
        assertEquals("13800000007", user().data.nick_name);
        assertTrue(eventTypes().contains(SendVipEvent.class));
    }

    @Test
    public void registerWithCaptchaFirst() throws Exception {
        // The static helper with the flag true opens the register screen with the captcha row
        // already showing.
        QuicklyRegistActivity.startQuiklyActivity(app, true, "13800000008");
        QuicklyRegistActivity register = (QuicklyRegistActivity) next();
        assertEquals(View.VISIBLE, register.rl_parent_iv_yanzhengma.getVisibility());
        register.iv_smsverification.performClick();
        // The send click is refused locally, yet the server still gets a captcha request for this
        // number, which until waits for.
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        until(() -> server.captcha("13800000008"));
    }

    @Test
    public void aboutAndUpdate() throws Exception {
        VersionManager versions = VersionManager.getInstance(app);
        // the app's own check at start (not yet delivered): the server offers the installed version
        versions.newVersionInfo = null;
        // Waits for the startup check's answer to reach newVersionInfo before opening About.
        until(() -> versions.newVersionInfo);
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("当前版本号:1.0.4", about.mVersionName.getText().toString());
        // The server offers the installed 1.0.4, so no update is shown and the button just closes
        // the screen.
        assertEquals("已是最新版本", about.mTvNewVersionName.getText().toString());
        about.mButton.performClick();
        assertTrue(about.isFinishing());
        assertNotEquals(10088, shadowOf(about).getResultCode());

        // A second server offers version 6, 1.0.5. The property points at it only for this
        // checkUpdate call, so VersionManager learns of a newer version while later requests go
        // back to the shared server.
        AccountServer newer = AccountServer.start(0, 6, "1.0.5");
        System.setProperty("webgame.api.url", newer.url());
        CheckVersionResult[] answer = new CheckVersionResult[1];
        // A one-element array lets the lambda store the answer for until to poll.
        versions.checkUpdate(result -> answer[0] = result);
        until(() -> answer[0]);
        System.setProperty("webgame.api.url", server.url());
        newer.stop();
        about = start(AboutActivity.class, null);
        assertEquals("检测到新版本:1.0.5", about.mTvNewVersionName.getText().toString());
        assertEquals("立即更新", about.mButton.getText().toString());
        about.mButton.performClick();
        // With a newer version the button returns result code 10088 with update set to true.
        assertEquals(10088, shadowOf(about).getResultCode());
        assertTrue(shadowOf(about).getResultIntent().getBooleanExtra("update", false));
    }

    /** Points the app at a server that gives every request this HTTP code and body. */
    private static HttpServer answering(int code, String body) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which covers the empty case;
            // otherwise the exact byte count is sent.
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        // Switches the API property to this server; tearDown switches it back.
        System.setProperty("webgame.api.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return http;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, post-create, resume and visible, so its
        // views are ready to click.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Starts the screen the app asked for. */
    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each requested screen is
        // started once.
        Intent intent = until(() -> shadowOf(app).getNextStartedActivity());
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Delivers the main looper's work (server answers) until value gives non-null, non-false. */
    private static <T> T until(Supplier<T> value) throws InterruptedException {
        // Up to 2000 rounds of 10 ms, about 20 s, before the test fails.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // Boolean false counts as no answer, so checks such as isFinishing keep polling until
            // they turn true.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer in time");
    }

    private static UserLoginModel user() {
        // The session saved on the device by the latest login.
        return LocalSession.getInstance().load();
    }

    private List<Class<?>> eventTypes() {
        // The recorded events' classes, in posting order, for comparing with an expected list.
        return events.stream().map(Object::getClass).collect(Collectors.toList());
    }

    private static Map<String, String> wechat(String unionId, String name) {
        // The open id and token are built from the union id, so "wx-union-1" gives
        // "open-wx-union-1" and "token-wx-union-1".
        return Map.of("unionid", unionId, "openid", "open-" + unionId, "access_token", "token-" + unionId,
                "screen_name", name, "gender", "1", "profile_image_url", "");
    }
}
