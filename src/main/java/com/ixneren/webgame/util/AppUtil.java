/*
 * Static URL helper for pages opened in the in-app browser.
 */
package com.ixneren.webgame.util;

import android.content.Context;

public class AppUtil {

    /**
     * 给网页地址加上 wanapp=app, 让页面知道是在客户端里打开的; 已有的不重复加, 非 http 链接不动
     */
    public static String resetUrl(String url, Context context) {
        if (url == null || !url.startsWith("http") || url.contains("wanapp=app")) {
            return url;
        }
        // A URL that already has a query gets &wanapp=app appended, one without gets ?wanapp=app.
        return url + (url.contains("?") ? "&" : "?") + "wanapp=app";
    }
}
