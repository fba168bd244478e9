// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * 本地账号存储（SharedPreferences 文件 "lenovoid_standin"）：用户 ID、账号名、登录状态和本次登录的 TGT。
 * 没有存过账号时，首次登录写入默认账号 10001 / 13800000000。
 * 登录状态：1 为未登录，2 为已登录（界面把 1 当作“已退出”）。
 */
public class AccountStore {

    public static final String PREFS_NAME = "lenovoid_standin";

    private static final String KEY_USER_ID = "Userid";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_TGT = "TgtData";

    private static final String DEFAULT_USER_ID = "10001";
    private static final String DEFAULT_ACCOUNT_NAME = "13800000000";

    private static final int STATUS_OFFLINE = 1;
    private static final int STATUS_ONLINE = 2;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getLoginStatus(Context context) {
        return prefs(context).getInt(KEY_LOGIN_STATUS, STATUS_OFFLINE);
    }

    /** 已登录账号的账号名，未登录时为 null */
    public static String getUserName(Context context) {
        if (getLoginStatus(context) != STATUS_ONLINE) {
            return null;
        }
        return prefs(context).getString(KEY_ACCOUNT_NAME, null);
    }

    /** 已登录账号的用户 ID，未登录时为 null */
    public static String getUserId(Context context) {
        if (getLoginStatus(context) != STATUS_ONLINE) {
            return null;
        }
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public static String getCurrentAccountName(Context context) {
        return getUserName(context);
    }

    /**
     * 登录本地账号：没有存过账号时写入默认账号，状态置为已登录，并发一个新的 TGT。
     */
    public static void signIn(Context context) {
        SharedPreferences sp = prefs(context);
        String userId = sp.getString(KEY_USER_ID, null);
        SharedPreferences.Editor editor = sp.edit();
        if (userId == null) {
            userId = DEFAULT_USER_ID;
            editor.putString(KEY_USER_ID, DEFAULT_USER_ID);
            editor.putString(KEY_ACCOUNT_NAME, DEFAULT_ACCOUNT_NAME);
        }
        editor.putInt(KEY_LOGIN_STATUS, STATUS_ONLINE);
        editor.putString(KEY_TGT, "TGT-" + userId + "-" + randomHex());
        editor.commit();
    }

    /** 注销：状态置为未登录并删掉 TGT；账号本身保留，作为下次登录和输入提示用 */
    public static void signOut(Context context) {
        prefs(context).edit()
                .putInt(KEY_LOGIN_STATUS, STATUS_OFFLINE)
                .remove(KEY_TGT)
                .commit();
    }

    /** 存过的账号名（不论是否登录），没有时为 null */
    public static String getStoredAccountName(Context context) {
        return prefs(context).getString(KEY_ACCOUNT_NAME, null);
    }

    /**
     * 读账号的数据。只存了 "TgtData"：账号是当前已登录账号时返回本次登录的 TGT，否则为 null。
     */
    public static String readValue(Context context, String key, String accountName) {
        if (!KEY_TGT.equals(key) || accountName == null) {
            return null;
        }
        if (!accountName.equals(getUserName(context))) {
            return null;
        }
        return prefs(context).getString(KEY_TGT, null);
    }

    /** 8 个随机字节的小写十六进制串（16 位） */
    public static String randomHex() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
