// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import java.util.regex.Pattern;

/**
 * 输入格式检查：
 * 手机号为 1 开头的 11 位数字；邮箱为 名字@域名.后缀；
 * 短信验证码为 6 位数字（替身不发短信，任意 6 位数字都算对）；
 * 密码为 6-20 位不含空格的可见字符，且同时包含字母和数字。
 */
public class PasswordValidator {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{6,20}$");

    private static boolean matches(Pattern pattern, String s) {
        return s != null && pattern.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return matches(EMAIL, s);
    }

    public static boolean isValidEmail(String s) {
        return matches(EMAIL, s);
    }

    /** 邮箱注册的账号名就是邮箱 */
    public static boolean isValidAccount(String s) {
        return matches(EMAIL, s);
    }

    public static boolean isPhoneNumber(String s) {
        return matches(PHONE, s);
    }

    public static boolean isValidPhoneNumber(String s) {
        return matches(PHONE, s);
    }

    public static boolean isValidPhone(String s) {
        return matches(PHONE, s);
    }

    public static boolean isValidCaptcha(String s) {
        return matches(CODE, s);
    }

    public static boolean isValidVerifyCode(String s) {
        return matches(CODE, s);
    }

    public static boolean isValidPassword(String s) {
        return matches(PASSWORD, s);
    }

    public static boolean isValid(String s) {
        return matches(PASSWORD, s);
    }
}
