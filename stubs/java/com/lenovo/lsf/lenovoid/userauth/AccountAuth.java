// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

/**
 * 系统账号模式的入口。替身没有系统账号，读的是同一个本地账号（AccountStore）。
 */
public class AccountAuth {

    public static int getLoginStatus(Context context) {
        return AccountStore.getLoginStatus(context);
    }

    public static String getUserName(Context context) {
        return AccountStore.getUserName(context);
    }

    public static String getCurrentAccountName(Context context) {
        return AccountStore.getCurrentAccountName(context);
    }
}
