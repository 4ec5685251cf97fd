/*
 * Shared helper that writes uid and token cookies for a page address into the WebView cookie store
 * and returns that address for loading.
 */
package com.ixneren.webgame.loginCookie;

import android.content.Context;

import com.ixneren.webgame.model.UserLoginModel;
import com.tencent.smtt.sdk.CookieManager;

/**
 * 网页的登录态: 把当前用户的 uid 和 token 写进该地址的 cookie
 */
public class CookieUtils {

    private static final CookieUtils instance = new CookieUtils();

    public static CookieUtils getInstance() {
        return instance;
    }

    /** 写入用户的 cookie, 返回要加载的地址 */
    public String setCookie(String url, UserLoginModel user, Context context) {
        // A null token is written as an empty value rather than the text null; uid is written as
        // it is.
        return write(url, user.data.uid, user.token == null ? "" : user.token);
    }

    /** 未登录: 清空这些 cookie */
    public String setNullCookie(String url, Context context) {
        return write(url, "", "");
    }

    private String write(String url, String uid, String token) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each cookie goes in its own setCookie call with path=/, so it applies to every path on
        // that host.
        cookieManager.setCookie(url, "uid=" + uid + "; path=/");
        cookieManager.setCookie(url, "token=" + token + "; path=/");
        cookieManager.flush();
        return url;
    }
}
