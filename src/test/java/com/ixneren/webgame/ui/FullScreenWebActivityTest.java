package com.ixneren.webgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixneren.webgame.R;
import com.ixneren.webgame.WebGameApplication;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.util.LocalSession;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FullScreenWebActivityTest {

    private static ShadowWebView start(Intent intent) {
        FullScreenWebActivity activity = Robolectric.buildActivity(FullScreenWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webactivity_webView);
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    @Test
    public void launcherLoadsPageWithSessionCookieAndBridge() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WebGameApplication);
        UserLoginModel user = new UserLoginModel();
        user.data.uid = "1234567";
        user.token = "t0k";
        LocalSession.getInstance().saveCurrentUser(user, app);

        // 桌面图标: 默认地址加上 wanapp=app, 带登录用户的 cookie 和 JS 桥
        ShadowWebView web = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String url = "http://h5sdk.gamehub.example/h5distribute/bridge/yeshen/login/xlws?wanapp=app";
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("uid=1234567; token=t0k", CookieManager.getInstance().getCookie(url));
        assertNotNull(web.getJavascriptInterface("chineseallread"));

        // 退出登录后, intent 给的地址 (已有参数) 加 &wanapp=app, cookie 被清空
        ((WebGameApplication) app).logout();
        web = start(new Intent(app, FullScreenWebActivity.class).putExtra("url", "http://h5.portal.example/xyx?hmsr=APP_gameapp_360"));
        url = "http://h5.portal.example/xyx?hmsr=APP_gameapp_360&wanapp=app";
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("uid=; token=", CookieManager.getInstance().getCookie(url));
    }
}
