// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.AccountStore;

/**
 * 令牌和本机用过的账号名。数据在本地账号存储里（AccountStore），随读随取，init/initialize 无需加载。
 */
public class TokenStore {

    private static final TokenStore INSTANCE = new TokenStore();

    public static void init() {
    }

    public static void initialize() {
    }

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    /** 本机登录过的账号名（替身只有一个本地账号），没有时为空数组 */
    public static String[] getAccountNames(Context context) {
        String name = AccountStore.getStoredAccountName(context);
        return name == null ? new String[0] : new String[] { name };
    }

    public static String[] getAccounts(Context context) {
        return getAccountNames(context);
    }

    public static String getUserData(Context context, String key, String accountName) {
        return AccountStore.readValue(context, key, accountName);
    }

    public static String getValue(Context context, String key, String accountName) {
        return AccountStore.readValue(context, key, accountName);
    }

    public static String readData(Context context, String key, String accountName) {
        return AccountStore.readValue(context, key, accountName);
    }
}
