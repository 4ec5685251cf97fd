/*
 * Routes link clicks inside the WebView and keeps the hosting WebViewActivity's toolbar in step
 * with the page. shouldOverrideUrlLoading first rewrites each URL through AppUtil.resetUrl. It
 * then sends payment and app-login links out to other apps via ACTION_VIEW intents, and reloads
 * every other link in the same WebView itself. onPageStarted and onPageFinished both apply the
 * same URL test to hide the back icon on top-level pages. onPageFinished also saves the page
 * title, which getTitle returns. Any SSL error cancels the load.
 */
package com.ixneren.webgame.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixneren.webgame.R;
import com.ixneren.webgame.ui.WebViewActivity;
import com.ixneren.webgame.util.AppUtil;
import com.ixneren.webgame.util.LogUtils;
import com.ixneren.webgame.util.ToastUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class IxneRenWebViewClient extends WebViewClient {

    private Context mContext;
    /**
     * Stays empty until the first onPageFinished on a WebViewActivity, then holds the title of the
     * last finished page.
     */
    private String mTitle = "";


    public IxneRenWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String newUrl = AppUtil.resetUrl(url, mContext);
        // WeChat pay links must open in the installed app. If the app is missing, the user is told
        // so and the WebView goes to a download page instead.
        if (newUrl.startsWith("weixin://wap/pay?")) {
            if (WXAPIFactory.createWXAPI(mContext, "").isWXAppInstalled()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(newUrl));
                mContext.startActivity(intent);
                return true;
            } else {
                ToastUtil.showToast(mContext, "无法支付，请安装微信！");
                webView.loadUrl("http://log.umsns.com/link/weixin/download/");
                return true;
            }
        }
        // parseScheme picks out other app-handled links, for example any URL containing alipay or
        // platformapi/startapp.
        if (parseScheme(newUrl)) {

            if (newUrl.contains("wtloginmqq://ptlogin/qlogin")) {
                // Only for this login link, every occurrence of googlechrome in the URL is
                // replaced with gameapp before the link is handed to the system.
                newUrl = newUrl.replace("googlechrome", "gameapp");
            }

            LogUtils.e("shouldOverrideUrlLoading  url---- " + newUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(newUrl));
            mContext.startActivity(intent);
            return true;

        } else if (newUrl.contains("wx.tenpay.com")) {

            // Pages on wx.tenpay.com are reloaded with a Referer header set to the portal address.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "http://portal.example");
            webView.loadUrl(newUrl, extraHeaders);
            return true;

        } else {
            LogUtils.e("shouldOverrideUrlLoading  url---- " + newUrl);
            // Ordinary links are loaded explicitly. Since every branch returns true, the WebView
            // never follows a link on its own.
            webView.loadUrl(newUrl);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LogUtils.e("onPageFinished  url---- " + url);
        if (mContext instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mContext;

            webViewActivity.mTvTitle.setText(webView.getTitle());
            mTitle = webView.getTitle();
            // 为了保证单行跑马灯效果
            webViewActivity.mTvTitle.setSelected(true);
            LogUtils.e("titletitle" + webView.getTitle());

            // This is a substring test, so any path beneath service also counts, e.g.
            // h5.portal.example/service/faq.
            boolean isService = url.contains("h5.portal.example/service");

            // top-level pages on which no back button is shown
            boolean isSpecialUrl =
                    "http://test.h5.portal.example/".equals(url) ||
                            "http://h5.portal.example/".equals(url) ||
                            (url.equals("http://h5.portal.example/xyx?hmsr=APP_gameapp_360")) ||
                            (url.equals("http://h5.portal.example/xyx?hmsr=APP_gameapp_baidu")) ||
                            (url.equals("http://h5.portal.example/xyx?hmsr=APP_gameapp_360&wanapp=app")) ||
                            (url.equals("http://h5.portal.example/xyx?hmsr=APP_gameapp_baidu&wanapp=app")) ||

                            (url.contains("http://h5sdk.partner.example/h5distribute/bridge/yeshen/login/xlws")) ||

                            (url.contains("h5.portal.example/?wanapp=app")) ||
                            (url.contains("h5.portal.example/?hmsr=APP_gameapp_sy&wanapp=app")) ||
                            (url.contains("http://portal.example/jump/fbgsn61/?wanapp=app"));

            boolean isGifts = url.contains("h5.portal.example/gifts");

            boolean isUserInfo = url.contains("h5.portal.example/user/info");

            if (isService || isSpecialUrl || isGifts || isUserInfo) {
                webViewActivity.mCommonToolbar.setNavigationIcon(null);
            } else {
                webViewActivity.mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
            }
        }

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);

        LogUtils.e("onPageStarted url----" + url);

        if (mContext instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mContext;

            // This is the same test as in onPageFinished, applied when loading begins so the icon
            // changes before the page is done. The two lists must be edited together to stay
            // consistent.
            boolean isService = url.contains("h5.portal.example/service");
            boolean isSpecialUrl =
                    "http://test.h5.portal.example/".equals(url) ||
                            "http://h5.portal.example/".equals(url) ||
                            (url.equals("http://h5.portal.example/xyx?hmsr=APP_gameapp_360")) ||
                            (url.equals("http://h5.portal.example/xyx?hmsr=APP_gameapp_baidu")) ||
                            (url.equals("http://h5.portal.example/xyx?hmsr=APP_gameapp_360&wanapp=app")) ||
                            (url.equals("http://h5.portal.example/xyx?hmsr=APP_gameapp_baidu&wanapp=app")) ||

                            (url.contains("http://h5sdk.partner.example/h5distribute/bridge/yeshen/login/xlws")) ||

                            (url.contains("h5.portal.example/?wanapp=app")) ||
                            (url.contains("h5.portal.example/?hmsr=APP_gameapp_sy&wanapp=app")) ||
                            (url.contains("http://portal.example/jump/fbgsn61/?wanapp=app"));

            boolean isGifts = url.contains("h5.portal.example/gifts");

            boolean isUserInfo = url.contains("h5.portal.example/user/info");

            if (isService || isSpecialUrl || isGifts || isUserInfo) {
                webViewActivity.mCommonToolbar.setNavigationIcon(null);
            } else {
                webViewActivity.mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
            }

        }
    }

    // true for links that have to be opened by an external app
    private boolean parseScheme(String url) {

        // These are plain substring tests, so a match anywhere in the URL, including its query,
        // sends the link to an external app.
        if (url.contains("platformapi/startapp")
                || url.contains("alipay")
                || url.contains("mqqopensdkapi")
                || url.contains("mqqwpa")
                || url.contains("wtloginmqq://ptlogin/qlogin")) {
            return true;
        }
        // web-other links stay in the WebView
        if (url.contains("web-other")) {
        }
        return false;
    }


    /**
     * Returns the title saved in onPageFinished, or the empty string if no page has finished yet.
     */
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // Cancelling stops the load of any page whose certificate check fails, rather than
        // proceeding.
        sslErrorHandler.cancel();
    }
}
