/*
 * Request body for phone registration, filled by AccountManager.getInfoRegist, which always sets
 * nick_name_auto and _filter_data to 1.
 */
package com.ixneren.webgame.model;

public class UserRegistBean {
    public String mobile; //手机号
    public String auth_code; //短信验证码
    public String password; //密码
    public String device_flag; //设备id
    public String merchant;   //渠道id
    public String app_key;   //app标识
    public int nick_name_auto; //为1表示自动生成昵称
    public int _filter_data;
}
