package com.ixneren.webgame;

/**
 * Intent extra 的键
 */
public class Constant {
    /** 找回密码: 手机号 */
    public static final String EVENT_IS_FORGET = "event_is_forget";
    /** 找回密码: 是否先做图形验证 */
    public static final String EVENT_IS_FORGET_SAFETY = "event_is_forget_safety";
    /** true 为快速注册, false 为忘记密码 */
    public static final String EVENT_IS_LOGIN = "event_is_login";
}
