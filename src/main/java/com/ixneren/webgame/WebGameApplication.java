/*
 * Application that exposes itself through a static handle, starts a version check at launch and
 * clears the saved user on logout.
 */
package com.ixneren.webgame;

import android.app.Application;

import com.ixneren.webgame.listener.CheckUpdateListener;
import com.ixneren.webgame.manager.VersionManager;
import com.ixneren.webgame.model.CheckVersionResult;
import com.ixneren.webgame.util.LocalSession;

public class WebGameApplication extends Application {

    private static WebGameApplication instance;

    public static WebGameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance, which SharedPreferencesUtil relies on, is non-null
        // for the rest of the process.
        instance = this;
        // 启动时检查更新, 结果留在 VersionManager.newVersionInfo 给关于页面用
        VersionManager.getInstance(this).checkUpdate(new CheckUpdateListener() {
            @Override
            public void onVersionCheck(CheckVersionResult result) {
            }
        });
    }

    /**
     * 退出登录: 清除本地保存的当前用户
     */
    public void logout() {
        LocalSession.getInstance().clear();
    }
}
