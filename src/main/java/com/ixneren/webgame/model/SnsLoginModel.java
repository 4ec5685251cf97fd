/*
 * Request body for third-party login. AccountManager.snsLogin fills every field, sets app_key and
 * channel to fixed values and reads device_flag from the device.
 */
package com.ixneren.webgame.model;

public class SnsLoginModel {
    public String union_id; //全局唯一值
    public int sns_type; //第三方类型
    public String nick_name; //昵称
    public String open_id; //第三方id
    public String open_token; //第三方token
    public String avatar;//用户头像
    public String gender;//用户性别
    public String app_key;   //app_key
    public String channel;    //渠道id
    public String device_flag; //设备id
    public String merchant;   //渠道编号
}
