/*
 * Fixed table from the SDK's numeric codes to user-facing messages, filled once when the class
 * loads and read by getMessage.
 */
package com.telvovex.sdk.error.codes;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages of the SDK's own codes.
 */
public class ErrorCodes {
    /**
     * Filled only in the static block and never changed afterwards, so concurrent reads need no
     * lock.
     */
    private static final Map<Integer, String> messages = new HashMap<Integer, String>();

    static {
        messages.put(0, "成功");
        messages.put(1001, "网络不可用");
        messages.put(1002, "网络请求失败");
        messages.put(1004, "正在初始化");
        messages.put(1005, "初始化成功");
        messages.put(1006, "初始化失败");
        messages.put(1010, "用户取消");
        messages.put(1113, "登录凭证无效");
        messages.put(1114, "用户信息已失效");
        messages.put(1115, "账号或密码错误");
        messages.put(1117, "账号已被冻结");
        messages.put(1401, "未支付");
        messages.put(3104, "文件校验失败");
    }

    public static String getMessage(int code) {
        String message = messages.get(code);
        // A code with no entry gets a generic text with the number appended, e.g. 2000 gives "错误码
        // 2000", so the result is never null.
        return message != null ? message : "错误码 " + code;
    }
}
