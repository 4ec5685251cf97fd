/*
 * Validates mobile numbers: 1, a digit from 3 to 9, then nine digits.
 */
package com.ixneren.webgame.util;

public class DataValidityTool {

    /**
     * 手机号: 1 开头的 11 位数字, 不去空格
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
