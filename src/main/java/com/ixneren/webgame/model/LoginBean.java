/*
 * Request body for password login, serialised by Gson into username and password JSON fields.
 */
package com.ixneren.webgame.model;

/**
 * 账号密码登录的请求体
 */
public class LoginBean {
    public String username;
    public String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
