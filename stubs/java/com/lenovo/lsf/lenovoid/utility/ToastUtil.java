// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示。字符串参数先当作字符串资源名查找，查不到时原样显示；错误提示显示得久一些。
 */
public class ToastUtil {

    private static String text(Context context, String nameOrText) {
        if (nameOrText == null) {
            return "";
        }
        int id = ResourceHelper.getIdentifier(context, "string", nameOrText);
        return id != 0 ? context.getString(id) : nameOrText;
    }

    public static void showToast(Context context, String nameOrText) {
        Toast.makeText(context, text(context, nameOrText), Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context, String nameOrText) {
        Toast.makeText(context, text(context, nameOrText), Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
