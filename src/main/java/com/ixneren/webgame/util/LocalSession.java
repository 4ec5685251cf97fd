/*
 * Keeps the logged-in user as a Gson-serialised string in shared preferences; clear stores an
 * empty string, which load treats as logged out and answers with a new UserLoginModel instead of
 * null.
 */
package com.ixneren.webgame.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixneren.webgame.model.UserLoginModel;

/**
 * 当前登录用户, 以 JSON 存在 SharedPreferencesUtil 的 SP_USER 下
 */
public class LocalSession {

    private static final String SP_USER = "SP_USER";
    private static final LocalSession instance = new LocalSession();

    public static LocalSession getInstance() {
        return instance;
    }

    public void saveCurrentUser(UserLoginModel user, Context context) {
        SharedPreferencesUtil.getInstance().putString(SP_USER, new Gson().toJson(user));
    }

    /**
     * 未登录时返回空用户; data.uid 不会为 null (未登录为 "")
     */
    public UserLoginModel load() {
        String json = SharedPreferencesUtil.getInstance().getString(SP_USER);
        // An empty string, whether written by clear or returned for a missing key, means no user
        // and skips parsing.
        UserLoginModel user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserLoginModel.class);
        if (user == null) {
            user = new UserLoginModel();
        }
        // user.data is dereferenced here, so both a parsed and a newly constructed model must have
        // data set.
        if (user.data.uid == null) {
            user.data.uid = "";
        }
        return user;
    }

    public void clear() {
        SharedPreferencesUtil.getInstance().putString(SP_USER, "");
    }
}
