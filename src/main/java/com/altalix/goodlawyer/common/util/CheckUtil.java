/*
 * Validates user input with precompiled regular expressions and a blank check. Every method
 * returns false for null rather than throwing.
 */
package com.altalix.goodlawyer.common.util;

import java.util.regex.Pattern;

/**
 * 输入校验工具类
 */
public class CheckUtil {

    // 手机号码，与 AppConfigManager 的默认号码格式相同
    private static final Pattern MOB_PHONE = Pattern.compile("^0?(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}$");
    // 固定电话：区号-号码，可带分机号
    private static final Pattern TEL_PHONE = Pattern.compile("^(0[0-9]{2,3}-?)?[2-9][0-9]{6,7}(-[0-9]{1,4})?$");
    // 电子邮箱
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobPhoneNum(String str) {
        return str != null && MOB_PHONE.matcher(str).matches();
    }

    /**
     * The mobile pattern is tried first, and then the landline pattern. For example,
     * "010-62345678" fails the mobile pattern but passes the landline one.
     */
    public static boolean isPhoneOrMob(String str) {
        return isMobPhoneNum(str) || (str != null && TEL_PHONE.matcher(str).matches());
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * Whitespace is trimmed first, so "   " counts as empty and gives false.
     */
    public static boolean isNotNull(String str) {
        return str != null && str.trim().length() > 0;
    }
}
