// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;

import com.lenovo.lsf.lenovoid.userauth.AccountStore;

/**
 * 账号数据的读取入口，数据在本地账号存储里（AccountStore）。
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /** 例如 getValue(ctx, "TgtData", 账号名)：当前登录账号的 TGT，否则为 null */
    public static String getValue(Context context, String key, String accountName) {
        return AccountStore.readValue(context, key, accountName);
    }
}
