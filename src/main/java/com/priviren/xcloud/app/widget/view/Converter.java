/*
 * Static helpers that convert dp and sp values to pixels using the context's display metrics. Each
 * method throws IllegalArgumentException for a null context before it reads any resources.
 * CircleProgressBar's constructor catches that exception.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 转换工具类，用于数据单位转换
 */
public class Converter {

    /**
     * Change dp to px
     * @param   context
     *            the context to get display message
     * @param   dpValue
     *            the value to convert
     * @return  the dp value change to px
     */
    public static float dpTopx(Context context, float dpValue) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't null");
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The float result keeps its fraction. For example, 3 dp at density 2.625 is 7.875 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    /**
     * Change dp to px
     * @param   context
     *            the context to get display message
     * @param   dpValue
     *            the value to convert
     * @return  the dp value change to px
     */
    public static int dpTopx(Context context, int dpValue) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't null");
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The int cast truncates, so the same 3 dp at density 2.625 returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    /**
     * Change sp to px
     * @param   context
     *            the context to get display message
     * @param   spValue
     *            the value to convert
     * @return  the sp value change to px
     */
    public static float spTopx(Context context, float spValue) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't null");
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The sp unit uses the scaled density, which includes the user's font scale. For example,
        // 14 sp at a scaled density of 3 is 42 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, displayMetrics);
    }
}
