// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;

/**
 * 注册页的短信工具；替身不发也不读短信，任意 6 位数字验证码都算对（见 PasswordValidator）。
 */
public class SmsHelper {

    private final Activity activity;

    public SmsHelper(Activity activity) {
        this.activity = activity;
    }
}
