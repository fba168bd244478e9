// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;

/**
 * 修改账号页的手机号工具；替身只记下所属页面。
 */
public class PhoneUtils {

    private final Activity activity;

    public PhoneUtils(Activity activity) {
        this.activity = activity;
    }
}
