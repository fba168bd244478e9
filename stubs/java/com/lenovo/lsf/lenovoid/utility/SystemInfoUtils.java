// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 版本、语言和第三方客户端（QQ、新浪微博）是否安装。版本取宿主应用的 versionName。
 */
public class SystemInfoUtils {

    private static final String DEFAULT_VERSION = "1.0";

    static String versionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getLsfVersion(Context context) {
        String version = versionName(context);
        return TextUtils.isEmpty(version) ? DEFAULT_VERSION : version;
    }

    public static String getDefaultLsfVersion() {
        return DEFAULT_VERSION;
    }

    /** 例如 "zh-CN"；没有国家时只有语言 */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static boolean isQqSupported(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isSinaSupported(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
