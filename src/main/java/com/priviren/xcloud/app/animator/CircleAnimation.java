/*
 * Builds each frame's translation from the elapsed fraction alone, with no state beyond the
 * radius.
 */
package com.priviren.xcloud.app.animator;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 让View绕原位置做逆时针圆周平移（搜索图标转圈效果）
 */
public class CircleAnimation extends Animation {

    /** 圆周半径（px） */
    private final int radius;

    public CircleAnimation(int radius) {
        this.radius = radius;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 屏幕坐标y轴向下，角度取负即为逆时针
        double angle = -2 * Math.PI * interpolatedTime;
        // Example: at time 0.25 the angle is -π/2, so dx is 0 and dy is -radius, a quarter turn
        // upward. At 0 and 1 the view sits radius pixels to the right.
        float dx = (float) (radius * Math.cos(angle));
        float dy = (float) (radius * Math.sin(angle));
        t.getMatrix().setTranslate(dx, dy);
    }
}
