// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.widget.TextView;

/**
 * “获取验证码”按钮：enabled 为 false 时按钮不可点。
 */
public class SmsCodeCountdown {

    private final TextView button;
    private final Activity activity;

    public SmsCodeCountdown(TextView button, boolean enabled, Activity activity) {
        this.button = button;
        this.activity = activity;
        if (button != null) {
            button.setEnabled(enabled);
        }
    }
}
