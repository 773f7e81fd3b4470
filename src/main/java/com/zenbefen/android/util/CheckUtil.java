/*
 * Checks a phone-number string with a full-string regex match, so null fails.
 */
package com.zenbefen.android.util;

public class CheckUtil {

    // 大陆手机号：11位，1开头，第二位3-9
    public static boolean checkTEL(String tel) {
        return tel != null && tel.matches("1[3-9]\\d{9}");
    }
}
