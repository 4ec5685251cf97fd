// Stand-in for Umeng social's sign-in/share service (com.umeng.socialize.UMShareAPI): no WeChat/QQ app here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers on the main looper as when the platform's app is absent (onError, message with 2008),
 * unless setAuth has given the platform an authorisation: getPlatformInfo then returns that map
 * (action 2) and shares to it succeed. State belongs to one Application.
 */
public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Context app;
    private final Map<SHARE_MEDIA, Map<String, String>> auth = new EnumMap<>(SHARE_MEDIA.class);
    private final Handler main = new Handler(Looper.getMainLooper());
    /** What was shared, in order, as the platform received it. */
    public final List<ShareAction> shared = new ArrayList<>();

    private UMShareAPI(Context app) {
        this.app = app;
    }

    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new UMShareAPI(app);
        }
        return instance;
    }

    /** What signing in on the platform's app would give; null removes it. */
    public void setAuth(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            auth.remove(platform);
        } else {
            auth.put(platform, data);
        }
    }

    Map<String, String> authOf(SHARE_MEDIA platform) {
        return auth.get(platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SHARE_MEDIA.WEIXIN : platform);
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new Throwable("错误码：2008 错误信息：没有安装应用 " + platform);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // Unlike Umeng, no platform app or sign-in page is opened. The answer is a copy of the
        // setAuth map as it stood at this call, or the 2008 error.
        final Map<String, String> data = authOf(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
                } else {
                    listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(data));
                }
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        auth.remove(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** No other app answers here, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void post(Runnable runnable) {
        main.post(runnable);
    }
}
