/*
 * Robolectric tests for WebViewActivity, the in-app browser, covering its title and toolbar back
 * icon, how it routes links, SSL errors and the file chooser callbacks. start builds the activity
 * from a "url" extra and keeps the shadow of the platform web view inside the Tencent WebView.
 * follow passes a link to the web view client the way a tap on the page would, drains the main
 * looper and returns the screen it started, if there was one. Assertions then read the last loaded
 * URL and headers, toasts and started intents.
 */
package com.ixneren.webgame.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.ixneren.webgame.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Set by start and used by follow and by every assertion that follows.
     */
    private WebViewActivity activity;
    private ShadowWebView web;

    private void start(String url) {
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)).setup().get();
        web = shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.webview)).getView());
    }

    /** Follows a link of the page as the web view would; returns the screen it opened, if any. */
    private Intent follow(String url) {
        // Every link followed here must be claimed by the client (true), because the client loads
        // it or launches it itself.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(null, url));
        shadowOf(Looper.getMainLooper()).idle();
        // null when the link was loaded in place rather than handed to another screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void titleFollowsPageAndBackIconHidesOnTopLevelPages() {
        start("http://h5.portal.example/");
        // The start URL is loaded with "?wanapp=app" appended.
        assertEquals("http://h5.portal.example/?wanapp=app", web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(null, "17玩");
        assertEquals("17玩", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Runs the client's page-start and page-finish callbacks, as a finished first load would,
        // before any links are followed.
        web.performSuccessfulPageLoadClientCallbacks();
        follow("http://h5.portal.example/game/3");
        // The title shows the loaded URL, and a page below the top level has a back icon.
        assertEquals("http://h5.portal.example/game/3?wanapp=app", activity.mTvTitle.getText().toString());
        assertNotNull(activity.mCommonToolbar.getNavigationIcon());
        // These three exact URLs count as top-level pages and hide the back icon; one added
        // parameter (&x=1) makes the last one an ordinary page again.
        for (String top : new String[]{"http://h5.portal.example/gifts/2", "http://h5.portal.example/service",
                "http://h5.portal.example/xyx?hmsr=APP_gameapp_360"}) {
            follow(top);
            assertNull(top, activity.mCommonToolbar.getNavigationIcon());
        }
        follow("http://h5.portal.example/xyx?hmsr=APP_gameapp_360&x=1");
        assertNotNull(activity.mCommonToolbar.getNavigationIcon());
    }

    @Test
    public void linksAreRoutedToWeChatPayExternalAppsOrTenpayWithReferer() {
        start("http://h5.portal.example/pay");
        // 未装微信: 提示并打开微信下载页
        assertNull(follow("weixin://wap/pay?prepayid=1"));
        assertEquals("无法支付，请安装微信！", ShadowToast.getTextOfLatestToast());
        assertEquals("http://log.umsns.com/link/weixin/download/", web.getLastLoadedUrl());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Once the package is installed, the same link is launched as ACTION_VIEW with its URL
        // unchanged.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        Intent pay = follow("weixin://wap/pay?prepayid=1");
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());

        // This payment link is launched outside the web view, with wanapp appended.
        assertEquals("https://mclient.alipay.com/pay?o=1&wanapp=app", follow("https://mclient.alipay.com/pay?o=1").getDataString());
        assertEquals("wtloginmqq://ptlogin/qlogin?p=gameapp://a&q=gameapp://b",
                follow("wtloginmqq://ptlogin/qlogin?p=googlechrome://a&q=googlechrome://b").getDataString());

        // The tenpay page is loaded in place with the Referer header, while an ordinary page is
        // loaded with no extra headers (null).
        assertNull(follow("https://wx.tenpay.com/pay?o=2"));
        assertEquals("https://wx.tenpay.com/pay?o=2&wanapp=app", web.getLastLoadedUrl());
        assertEquals("http://portal.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        assertNull(follow("http://h5.portal.example/web-other/1"));
        assertEquals("http://h5.portal.example/web-other/1?wanapp=app", web.getLastLoadedUrl());
        assertNull(web.getLastAdditionalHttpHeaders());

        // 证书错误: 取消加载
        final List<String> answers = new ArrayList<>();
        // The handler records cancel calls; the client must cancel loading on a certificate error.
        web.getWebViewClient().onReceivedSslError(null, new SslErrorHandler() {
            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://h5.portal.example/"));
        assertTrue(answers.contains("cancel"));
    }

    @Test
    public void pickedFileAnswersBothChoosers() {
        start("http://h5.portal.example/upload");
        ShadowActivity screen = shadowOf(activity);
        Uri picked = Uri.parse("content://media/external/images/1");
        final List<Object> files = new ArrayList<>();

        // The newer callback starts a chooser with request code 101 and receives the picked URI as
        // a one-element array.
        assertTrue(web.getWebChromeClient().onShowFileChooser(null, value -> files.add(value), null));
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(101, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) files.get(0));
        // 取消选择: 回传 null, 网页可再选
        web.getWebChromeClient().onShowFileChooser(null, value -> files.add(value), null);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(files.get(1));

        // The older openFileChooser path uses request code 1 and delivers a single Uri, not an
        // array.
        web.getWebChromeClient().openFileChooser(value -> files.add(value), "image/*", "");
        chooser = screen.getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, files.get(2));
    }
}
