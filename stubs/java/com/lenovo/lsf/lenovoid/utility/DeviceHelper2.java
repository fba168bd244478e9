// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 设备与应用配置：manifest 中的 meta-data、账号模式、账号格式和运行时权限。
 * 替身没有系统账号，账号一律走本地存储（isSystemAccountMode / useAccountAuth 为 false）。
 */
public class DeviceHelper2 {

    /** 应用 manifest 中 &lt;meta-data&gt; 的值，没有时为 null */
    public static String getMetaData(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || !meta.containsKey(key)) {
                return null;
            }
            Object value = meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaValue(String key, Context context) {
        return getMetaData(key, context);
    }

    public static boolean isSystemAccountMode(Context context) {
        return false;
    }

    public static boolean useAccountAuth(Context context) {
        return false;
    }

    public static boolean isEmail(String s) {
        return PasswordValidator.isEmail(s);
    }

    public static boolean isPhoneNumber(String s) {
        return PasswordValidator.isPhoneNumber(s);
    }

    /**
     * 权限已授予时为 true；否则为 false，不再次申请（界面随后说明缺少权限）。
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        return isGranted(activity, permission);
    }

    public static boolean requestPermissionIfNeeded(Activity activity, String permission, int requestCode) {
        return isGranted(activity, permission);
    }

    static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
