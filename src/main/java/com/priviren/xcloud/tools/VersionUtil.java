/*
 * Reads the app's own versionCode and versionName through the PackageManager, falling back to 0 or
 * an empty string when the context is null or the lookup fails. It also turns a dotted router
 * firmware release into an integer so that releases can be compared numerically.
 */
package com.priviren.xcloud.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class VersionUtil {

    /** 应用的versionCode，取不到时为0 */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** 应用的versionName，取不到时为空串 */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * 路由器固件版本号：去掉点后补零到七位再转成整数，如"3.2.18"为3218000、"3.2.1.7000"为3217000；
     * 含非数字时抛NumberFormatException
     */
    public static int getRouterReleaseNumber(String release) {
        // Digits beyond seven are kept rather than cut: "10.1" gives "101", padded to 1010000,
        // while a longer release gives a larger number. A null release throws
        // NullPointerException.
        String digits = release.replaceAll("\\.", "");
        while (digits.length() < 7) {
            digits += "0";
        }
        return Integer.parseInt(digits);
    }

    /**
     * Used by both getters. A null context and a NameNotFoundException both yield null, the latter
     * after printing the stack trace. The flags value 0 asks for no extra package details.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
