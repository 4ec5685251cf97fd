/*
 * Callbacks reporting password and third-party login outcomes and the unionid lookup, which also
 * passes name, token, openid and extra data.
 */
package com.ixneren.webgame.listener;

import com.ixneren.webgame.model.UserLoginModel;

import java.util.Map;

public interface LoginStateChangeListener {
    void loginSuccess(UserLoginModel bean);

    void loginFail(String errorMessage);

    void snsLoginSuccess(UserLoginModel bean);

    void snsLoginFail();

    void snsLoginCompleted();

    void getQQUnionidSuccess(String unionid, String name, String token, String openid, Map<String, String> data);

    void getQQUnionidFail();
}
