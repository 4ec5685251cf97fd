/*
 * Plain holder for one payment order. It carries the game and channel user, the product and
 * amount, fields passed to and returned from the payment flow, and settings for self-operated
 * payment. Every field is public and mutable and nothing is validated, so amount and pCount stay
 * strings exactly as they were set.
 */
package com.ixneren.webgame.model;

/**
 * description：支付订单
 */
public class Order {

    public String gamename;//游戏名称
    public String userid;//渠道用户ID
    public String channelname;//渠道名称
    public String talkingdata_appid;//TalkingData AppID
    public String username;//渠道用户名称

    public String cpUid;//三方UID
    public String cpSid;//三方SID

    public String pName;//产品名称
    public String pCode;//产品编码
    public String pCount;//产品数量

    public String amount;//订单金额
    public String type;//金额种类

    public String a;//透传字段，在回调时通知游戏服
    public String o;//游戏支付字段，游戏支付平台的订单号
    public String t;//游戏支付字段，支付返回的代码
    public String e;//游戏支付字段，错误描述
    public String s;//游戏支付字段，支付返回的内容体

    public boolean selfpay;//是否自有支付，true自有，false SDK支付
    public String selfuserid;//自有支付的自身用户系统ID
    public String selfgameid;//自有支付，游戏标识
    public String selfpaybackurl;//自有支付，支付成功的自身服务器响应地址
    public String selfcallbackinfo;//自有支付，回调时透传

    public int code;

    @Override
    public String toString() {
        return "Order{" +
                "gamename='" + gamename + '\'' +
                ", userid='" + userid + '\'' +
                ", channelname='" + channelname + '\'' +
                ", talkingdata_appid='" + talkingdata_appid + '\'' +
                ", username='" + username + '\'' +
                ", cpUid='" + cpUid + '\'' +
                ", cpSid='" + cpSid + '\'' +
                ", pName='" + pName + '\'' +
                ", pCode='" + pCode + '\'' +
                ", pCount='" + pCount + '\'' +
                ", amount='" + amount + '\'' +
                ", type='" + type + '\'' +
                ", a='" + a + '\'' +
                ", o='" + o + '\'' +
                ", t='" + t + '\'' +
                ", e='" + e + '\'' +
                ", s='" + s + '\'' +
                ", selfpay=" + selfpay +
                ", selfuserid='" + selfuserid + '\'' +
                ", selfgameid='" + selfgameid + '\'' +
                ", selfpaybackurl='" + selfpaybackurl + '\'' +
                ", selfcallbackinfo='" + selfcallbackinfo + '\'' +
                ", code=" + code +
                '}';
    }
}
