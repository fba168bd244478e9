// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

/**
 * 地区设置。替身按国内版：不是海外，账号不限于邮箱。客户端 ID 是调用方传给 LenovoIDApi 的应用 ID。
 */
public class RegionHelper {

    private static final RegionHelper INSTANCE = new RegionHelper();

    private static volatile String clientId;

    public static RegionHelper getInstance() {
        return INSTANCE;
    }

    /** LenovoIDApi 收到应用 ID 时记下 */
    public static void setClientId(String id) {
        clientId = id;
    }

    public String getClientId() {
        return clientId;
    }

    public static boolean isEmailAccountOnly(Context context) {
        return false;
    }

    public static boolean isOverseas(Context context) {
        return false;
    }

    public static boolean isOversea(Context context) {
        return false;
    }
}
