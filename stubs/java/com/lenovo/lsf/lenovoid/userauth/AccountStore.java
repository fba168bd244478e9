// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 本机的登录状态（SharedPreferences 文件 "lenovoid_standin"）：登录服务（AccountService）给的用户 ID、
 * 账号名和本次登录的 TGT。没有人登录时由用户在登录页（PsLoginActivity）登录。
 * 登录状态：1 为未登录，2 为已登录（界面把 1 当作“已退出”）。
 */
public class AccountStore {

    public static final String PREFS_NAME = "lenovoid_standin";

    private static final String KEY_USER_ID = "Userid";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_TGT = "TgtData";

    private static final int STATUS_OFFLINE = 1;
    private static final int STATUS_ONLINE = 2;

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

    /** 登录服务的登录回复 {"userId","name","tgt"}：成功时记为本机已登录的账号（缓存的昵称属于上一个账号，删掉），返回是否成功 */
    public static boolean signedIn(Context context, JSONObject reply) {
        if (!AccountService.ok(reply)) {
            return false;
        }
        prefs(context).edit()
                .putString(KEY_USER_ID, reply.optString("userId"))
                .putString(KEY_ACCOUNT_NAME, reply.optString("name"))
                .putInt(KEY_LOGIN_STATUS, STATUS_ONLINE)
                .putString(KEY_TGT, reply.optString("tgt"))
                .remove("nick_name")
                .commit();
        return true;
    }

    /** 账号改名后本机记着的账号名跟着改 */
    public static void renamed(Context context, String newName) {
        prefs(context).edit().putString(KEY_ACCOUNT_NAME, newName).commit();
    }

    /** 本次登录的 TGT，未登录时为 null */
    public static String getTgt(Context context) {
        return getLoginStatus(context) == STATUS_ONLINE ? prefs(context).getString(KEY_TGT, null) : null;
    }

    /** 用 TGT 向登录服务换一个 ST，换不到时为 null */
    public static String fetchSt(Context context) {
        String tgt = getTgt(context);
        if (tgt == null) {
            return null;
        }
        JSONObject reply = AccountService.call("st", "tgt", tgt);
        return AccountService.ok(reply) ? reply.optString("st") : null;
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
}
