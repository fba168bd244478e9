// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 按 LenovoSetBean 给账号页面上色。本应用没有提供定制，getSetBean / loadLenovoSetBean 返回 null，
 * 页面保持布局里的样式。颜色或资源无效时不改动。
 */
public class LenovoSettingUtils {

    public static LenovoSetBean getSetBean(Context context) {
        return null;
    }

    public static LenovoSetBean loadLenovoSetBean(Context context) {
        return null;
    }

    private static Integer parse(String color) {
        if (color == null) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- 背景色 ----

    public static void setViewBackgroundColor(View view, String color) {
        Integer c = parse(color);
        if (view != null && c != null) {
            view.setBackgroundColor(c);
        }
    }

    public static void setBackgroundColor(View view, String color) {
        setViewBackgroundColor(view, color);
    }

    public static void applyBackgroundColor(View view, String color) {
        setViewBackgroundColor(view, color);
    }

    public static void applyLayoutColor(View view, String color) {
        setViewBackgroundColor(view, color);
    }

    // ---- 状态栏 ----

    public static void setStatusBarColor(Activity activity, String color) {
        Integer c = parse(color);
        if (activity == null || c == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(c);
    }

    public static void applyStatusBarColor(Activity activity, String color) {
        setStatusBarColor(activity, color);
    }

    public static void applyActivityColor(Activity activity, String color) {
        setStatusBarColor(activity, color);
    }

    // ---- 文字颜色：TextView（含 Button）直接设置，布局则设置其中的各个文字 ----

    public static void setTextColor(View view, String color) {
        Integer c = parse(color);
        if (view != null && c != null) {
            applyText(view, c);
        }
    }

    private static void applyText(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyText(group.getChildAt(i), color);
            }
        }
    }

    public static void applyTextColor(View view, String color) {
        setTextColor(view, color);
    }

    // ---- 按钮背景：按名字查 drawable ----

    public static void setButtonBackground(View view, Context context, String type, String name) {
        if (view == null || name == null) {
            return;
        }
        int id = ResourceHelper.getIdentifier(context, type, name);
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }

    public static void setBackgroundDrawable(View view, Context context, String type, String name) {
        setButtonBackground(view, context, type, name);
    }

    public static void applyBackgroundDrawable(View view, Context context, String type, String name) {
        setButtonBackground(view, context, type, name);
    }

    public static void applyButtonDrawable(View view, Context context, String type, String name) {
        setButtonBackground(view, context, type, name);
    }

    // ---- 页面背景：以 # 开头为颜色，否则为 drawable 名 ----

    public static void setBackground(View view, String background) {
        if (view == null || background == null) {
            return;
        }
        if (background.startsWith("#")) {
            setViewBackgroundColor(view, background);
        } else {
            setButtonBackground(view, view.getContext(), "drawable", background);
        }
    }
}
