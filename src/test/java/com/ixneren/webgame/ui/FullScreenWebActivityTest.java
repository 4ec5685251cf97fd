/*
 * Robolectric tests drive FullScreenWebActivity, the full-screen game page, through its intents,
 * menu buttons and JavaScript bridge. They check the results on the shadowed web view, the cookie
 * manager, the share API's record, the broadcast list and the stored session. Each page is opened
 * through launch or start, which record its controller so closePages can destroy any page still
 * alive after the test. web and js reach the platform web view inside the Tencent WebView and its
 * bridge object, and click and idle drain the main looper so posted work has run before anything
 * is asserted. LocalSession state carries across the steps of a test, so several tests log out
 * before they start.
 */
package com.ixneren.webgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.ixneren.webgame.R;
import com.ixneren.webgame.WebGameApplication;
import com.ixneren.webgame.jsInterface.JsReadBook;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.util.LocalSession;
import com.ixneren.webgame.util.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FullScreenWebActivityTest {

    /**
     * The Robolectric application; the first test asserts it is a WebGameApplication, which the
     * later casts to call logout rely on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Has no query string, so a loaded game page is expected at GAME + "?wanapp=app".
     */
    private static final String GAME = "http://h5.portal.example/game/7";

    private final List<ActivityController<FullScreenWebActivity>> pages = new ArrayList<>();

    private ActivityController<FullScreenWebActivity> launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so the page has already
        // loaded its URL when the test reads the web view.
        ActivityController<FullScreenWebActivity> page = Robolectric.buildActivity(FullScreenWebActivity.class, intent).setup();
        pages.add(page);
        return page;
    }

    private FullScreenWebActivity start(Intent intent) {
        return launch(intent).get();
    }

    /** 关掉打开过的游戏页, 它们不再收后面测试的 EventBus 事件 */
    @After
    public void closePages() {
        for (ActivityController<FullScreenWebActivity> page : pages) {
            // A test may destroy its own controller, as menuTogglesRefreshesGoesBackAndExits does,
            // so only pages not yet destroyed are destroyed here.
            if (!page.get().isDestroyed()) {
                page.destroy();
            }
        }
    }

    private static ShadowWebView web(FullScreenWebActivity activity) {
        WebView webView = activity.findViewById(R.id.webactivity_webView);
        // getView gives the platform web view inside the Tencent one, and the cast lets
        // Robolectric's ShadowWebView record its loads, reloads, history and client callbacks.
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /**
     * These are the extras a game page is opened with: the game URL, the share image, title "T",
     * content "C" and the orientation; passing null leaves that extra null.
     */
    private Intent game(String image, String orientation) {
        return new Intent(app, FullScreenWebActivity.class).putExtra("url", GAME).putExtra("image", image)
                .putExtra("title", "T").putExtra("content", "C").putExtra("orientation", orientation);
    }

    private static void click(FullScreenWebActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so handlers posted by a click or a bridge
        // call have finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsReadBook js(FullScreenWebActivity activity) {
        // The activity registers its bridge under the name "chineseallread"; the cast lets a test
        // call its methods the way the page's script would.
        return (JsReadBook) web(activity).getJavascriptInterface("chineseallread");
    }

    private static UserLoginModel user(String uid) {
        UserLoginModel user = new UserLoginModel();
        // Only the uid is set; token and the other fields keep the model's defaults.
        user.data.uid = uid;
        return user;
    }

    @Test
    public void launcherLoadsPageWithSessionCookieAndBridge() {
        // Guards the casts to WebGameApplication that the tests use to log out.
        assertTrue(app instanceof WebGameApplication);
        UserLoginModel user = user("1234567");
        user.token = "t0k";
        // Saving the user before launch is what puts uid 1234567 and token t0k into the cookie the
        // page sets.
        LocalSession.getInstance().saveCurrentUser(user, app);

        // 桌面图标: 默认地址加上 wanapp=app, 带登录用户的 cookie 和 JS 桥
        FullScreenWebActivity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher intent has no "url" extra, so the page falls back to its default address
        // and appends "?wanapp=app".
        ShadowWebView web = web(activity);
        String url = "http://h5sdk.gamehub.example/h5distribute/bridge/yeshen/login/xlws?wanapp=app";
        assertEquals(url, web.getLastLoadedUrl());
        // The cookie is written for the loaded URL in the form "uid=<uid>; token=<token>" from the
        // saved user.
        assertEquals("uid=1234567; token=t0k", CookieManager.getInstance().getCookie(url));
        assertNotNull(web.getJavascriptInterface("chineseallread"));

        // 进度条: 未到 100 显示进度, 到 100 隐藏
        ProgressBar bar = activity.findViewById(R.id.pb_progress_indictor);
        // Only the progress value is read, so the view argument can be null.
        web.getWebChromeClient().onProgressChanged(null, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        web.getWebChromeClient().onProgressChanged(null, 100);
        // The bar becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // 退出登录后, intent 给的地址 (已有参数) 加 &wanapp=app, cookie 被清空
        ((WebGameApplication) app).logout();
        // This URL already has a query, so the marker is appended as "&wanapp=app" and not
        // "?wanapp=app".
        web = web(start(new Intent(app, FullScreenWebActivity.class).putExtra("url", "http://h5.portal.example/xyx?hmsr=APP_gameapp_360")));
        url = "http://h5.portal.example/xyx?hmsr=APP_gameapp_360&wanapp=app";
        assertEquals(url, web.getLastLoadedUrl());
        // After logout the cookie is still written, with empty uid and token values.
        assertEquals("uid=; token=", CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void menuTogglesRefreshesGoesBackAndExits() {
        // The controller is kept so the test can pass new intents to this running page and destroy
        // it itself.
        ActivityController<FullScreenWebActivity> controller = launch(game(null, null));
        FullScreenWebActivity activity = controller.get();
        ShadowWebView web = web(activity);
        View menu = activity.findViewById(R.id.ll_menu_container);
        // iv_menu toggles the menu container: the first click shows it and the second hides it.
        click(activity, R.id.iv_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(activity, R.id.iv_menu);
        assertEquals(View.GONE, menu.getVisibility());
        // The menu is opened a third time so btn_flush can be pressed; that press hides the menu
        // and reloads the page exactly once.
        click(activity, R.id.iv_menu);
        click(activity, R.id.btn_flush);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(1, web.getReloadInvocations());

        // 外部链接 (VIEW) 交给正在运行的游戏页; 不是 gameapp: 的不打开
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gameapp://open/game/8")));
        // The http link is ignored, so the last loaded URL is still the gameapp: link, loaded as
        // given with no wanapp marker.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.example/x")));
        assertEquals("gameapp://open/game/8", web.getLastLoadedUrl());

        // 返回: 有历史时后退, 停在 QQ 登录页时退两步, 第一页时关闭
        for (String page : new String[]{GAME, GAME, GAME + "/8"}) {
            // History becomes [GAME, GAME, GAME/8, login page] with the login page current; the
            // first back press leaves it in two steps (two goBack calls, now on the second GAME),
            // the next press steps back to the first entry (three calls), and the last press finds
            // no history and finishes the page.
            web.pushEntryToHistory(page);
        }
        web.pushEntryToHistory("https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=YOUR_QQ_APP_ID&s=1");
        click(activity, R.id.btn_back);
        assertEquals(2, web.getGoBackInvocations());
        click(activity, R.id.btn_back);
        assertEquals(3, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        click(activity, R.id.btn_back);
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying the page unregisters it from EventBus, which is why closePages destroys the
        // pages tests leave open.
        assertFalse(EventBus.getDefault().isRegistered(activity));

        activity = start(game(null, null));
        // btn_exist finishes the page without going through history.
        click(activity, R.id.btn_exist);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSharesPageToWeChatAndMoments() {
        // The shared list records every ShareAction sent, and setting a uid for WEIXIN makes
        // sharing through it succeed.
        UMShareAPI api = UMShareAPI.get(app);
        api.setAuth(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "w1"));
        FullScreenWebActivity activity = start(game("http://img.example/i.png", null));
        click(activity, R.id.btn_share_wx);
        // After a successful share the page reports it to the script through a javascript: URL
        // that calls normalRecord with the share kind.
        assertEquals("javascript:normalRecord('ShareAppMessage')", web(activity).getLastLoadedUrl());
        click(activity, R.id.btn_share_weixincircle);
        assertEquals("javascript:normalRecord('ShareTimeline')", web(activity).getLastLoadedUrl());
        // Both shares carry the game URL with its wanapp marker, the "image" extra, and the title
        // and content extras.
        for (ShareAction shared : api.shared) {
            assertEquals(GAME + "?wanapp=app", shared.targetUrl);
            assertEquals("http://img.example/i.png", shared.image.url);
            assertEquals("T", shared.title);
            assertEquals("C", shared.text);
        }
        // The second share, from btn_share_weixincircle, goes to WEIXIN_CIRCLE.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, api.shared.get(1).platform);

        // 没有微信: 分享失败, 页面不记录
        api.setAuth(SHARE_MEDIA.WEIXIN, null);
        click(activity, R.id.btn_share_wx);
        // The last loaded URL is still the earlier ShareTimeline record, which shows that a failed
        // share calls nothing in the page.
        assertEquals("javascript:normalRecord('ShareTimeline')", web(activity).getLastLoadedUrl());
    }

    @Test
    public void addToDesktopBroadcastsShortcutWithFetchedIconOrLauncherIcon() throws Exception {
        // The app's own launcher PNG is served, so the fetched icon is a real image that can be
        // decoded into a Bitmap.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"));
        // Port 0 lets the system pick a free port, and base is built from the port that was
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /icon.png has a handler; the server answers any other path with 404, which gives
        // the failed fetch used below.
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Intent shortcut = addShortcut(base + "/icon.png");
            // When the image is fetched, the shortcut carries it as a Bitmap in
            // EXTRA_SHORTCUT_ICON.
            assertTrue(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
            assertEquals("T", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            // 快捷方式重新打开这个游戏
            Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(FullScreenWebActivity.class.getName(), open.getComponent().getClassName());
            // Opening the shortcut's intent starts the same game page, which loads GAME +
            // "?wanapp=app".
            assertEquals(GAME + "?wanapp=app", web(start(open)).getLastLoadedUrl());

            // 取图失败: 用应用图标
            shortcut = addShortcut(base + "/missing.png");
            // When the fetch fails, no bitmap is set and EXTRA_SHORTCUT_ICON_RESOURCE names
            // R.mipmap.ic_launcher.
            assertNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
            Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            assertEquals(app.getResources().getResourceName(R.mipmap.ic_launcher), icon.resourceName);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    private Intent addShortcut(String image) throws InterruptedException {
        FullScreenWebActivity activity = start(game(image, "1"));
        click(activity, R.id.btn_add_desk);
        // The icon is fetched off the main thread, so this polls up to 100 times at 50 ms (about
        // five seconds) and runs the main looper between tries so the broadcast can be sent.
        for (int i = 0; i < 100; i++) {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            if (!sent.isEmpty()) {
                Intent shortcut = sent.get(0);
                // Clearing the list means the next call sees only its own broadcast at index 0.
                shadowOf(app).clearBroadcastIntents();
                assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
                return shortcut;
            }
            Thread.sleep(50);
            idle();
        }
        throw new AssertionError("no shortcut broadcast");
    }

    @Test
    public void bridgeLogsInStoresAndClearsSessionAndReloadsWithCookie() {
        ((WebGameApplication) app).logout();
        FullScreenWebActivity activity = start(game(null, null));
        JsReadBook js = js(activity);
        String url = GAME + "?wanapp=app";

        // 网页要求微信登录: 登录后回来重新加载, 带上新用户的 cookie
        js.goToLogin();
        idle();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WxLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(url, login.getStringExtra("url"));
        // "uid&nick" is stored as a non-guest user ("0") with that nickname; on RESULT_OK the page
        // reloads with that uid in the cookie and an empty token, since none was given.
        js.getUserInfo("1234567&Nick");
        shadowOf(activity).receiveResult(login, FullScreenWebActivity.RESULT_OK, null);
        assertEquals("uid=1234567; token=", CookieManager.getInstance().getCookie(url));
        UserLoginModel saved = LocalSession.getInstance().load();
        assertEquals("Nick", saved.data.nick_name);
        assertEquals("0", saved.data.isGust);

        // 游客: 昵称固定, 游戏记录取第 5 段; refreshUserInfo 用新 cookie 重新加载
        js.getUserInfo("7654321&x&y&1&5");
        saved = LocalSession.getInstance().load();
        assertEquals("1", saved.data.isGust);
        assertEquals("17玩游客", saved.data.nick_name);
        assertEquals("5", saved.data.gameHistory);
        // refreshUserInfo rewrites the cookie from the newly saved guest user.
        js.refreshUserInfo();
        assertEquals("uid=7654321; token=", CookieManager.getInstance().getCookie(url));

        // 空串: 清除; clearUserInfo: 退出登录
        js.getUserInfo("");
        assertEquals("", LocalSession.getInstance().load().data.uid);
        LocalSession.getInstance().saveCurrentUser(user("1234567"), app);
        // clearUserInfo logs out, which also leaves the stored uid as "".
        js.clearUserInfo();
        assertEquals("", LocalSession.getInstance().load().data.uid);

        // getLoginInfo writes to SharedPreferencesUtil under "webuid" and "webuname", not to
        // LocalSession.
        js.getLoginInfo("99", "nick99");
        assertEquals("99", SharedPreferencesUtil.getInstance().getString("webuid"));
        assertEquals("nick99", SharedPreferencesUtil.getInstance().getString("webuname"));
    }

    @Test
    public void bridgeRefreshesSharesStartsAndFinishesGames() {
        UMShareAPI api = UMShareAPI.get(app);
        api.setAuth(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "w1"));
        FullScreenWebActivity activity = start(game("http://img.example/i.png", null));
        JsReadBook js = js(activity);
        // The refresh is posted to the main thread, so the looper has to run before the reload is
        // counted.
        js.refresh();
        idle();
        assertEquals(1, web(activity).getReloadInvocations());

        // 分享面板: 选一项后关闭并分享; showShare 给链接, 图片, 标题和文字
        js.shareGame();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // showShare shares its arguments instead of the intent's extras; this second share is
        // entry 1.
        js.showShare("http://h5.portal.example/game/9", "http://img.example/9.png", "T9", "C9");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_circle).performClick();
        idle();
        ShareAction page = api.shared.get(1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, page.platform);
        assertEquals("http://h5.portal.example/game/9", page.targetUrl);
        assertEquals("http://img.example/9.png", page.image.url);
        assertEquals("T9", page.title);
        assertEquals("C9", page.text);

        // startGame: 关闭本页, 用网页给的内容打开新游戏页; 横屏 ("1") 时菜单转过来
        js.startGame("http://h5.portal.example/game/10", "http://img.example/10.png", "T10", "C10", "1");
        idle();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("C10", next.getStringExtra("content"));
        // Starting the recorded intent shows it carries the new URL, which loads with its wanapp
        // marker.
        activity = start(next);
        assertEquals("http://h5.portal.example/game/10?wanapp=app", web(activity).getLastLoadedUrl());
        // With orientation "1" the menu views are given a rotation animation.
        assertNotNull(activity.findViewById(R.id.iv_menu).getAnimation());
        assertTrue(activity.findViewById(R.id.btn_add_desk).getAnimation() instanceof RotateAnimation);

        // finishGame closes the page from the script side.
        js(activity).finishGame();
        idle();
        assertTrue(activity.isFinishing());
    }
}
