/*
 * Thin wrappers over the DisplayMetrics of the given context's resources, for unit conversion and
 * screen size.
 */
package com.priviren.xcloud.app.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸和单位换算
 */
public class ScreenUtils {

    /** dp转px */
    public static float dp2px(Context context, float dp) {
        // Multiplies by density: on a density-2 screen 10dp gives 20px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    /** sp转px */
    public static float sp2px(Context context, float sp) {
        // Uses scaledDensity, so the user's font size setting also changes the result.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context));
    }

    /** 屏幕宽度（px） */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getScreenHeigth(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
