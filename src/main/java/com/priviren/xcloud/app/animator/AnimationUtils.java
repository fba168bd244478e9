/*
 * Builds property animations on views. One helper starts a framework ObjectAnimator at once. The
 * other three return NineOldAndroids animators that are not yet started: one fades a view in, and
 * two fade it in while popping its scale from zero with an overshoot. Callers must call start() on
 * the returned animators.
 */
package com.priviren.xcloud.app.animator;

import android.animation.ObjectAnimator;
import android.view.View;

import com.nineoldandroids.animation.PropertyValuesHolder;

public class AnimationUtils {

    /**
     * With only one float given, the animator runs from the property's current value to values. It
     * starts at once and returns nothing to cancel.
     */
    public static void objectAnimator(Object target, String propertyName, float values, long duration) {
        ObjectAnimator va = ObjectAnimator.ofFloat(target, propertyName, values);
        va.setDuration(duration);
        va.start();
    }

    public static com.nineoldandroids.animation.ObjectAnimator alphaAnimation(View view, long duration) {
        com.nineoldandroids.animation.ObjectAnimator alphaAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnimator.setDuration(duration);
        return alphaAnimator;
    }

    /**
     * Alpha and both scales share the 500 ms duration. The keyframes 0, 1.2, 1 are evenly spaced
     * in progress, so the view peaks at 1.2x halfway through and then settles to 1.
     */
    public static com.nineoldandroids.animation.ObjectAnimator scaleAnimation(View view) {
        PropertyValuesHolder animatorAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder animatorScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f, 1);
        PropertyValuesHolder animatorScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f, 1);
        com.nineoldandroids.animation.ObjectAnimator scaleAnimation = com.nineoldandroids.animation.ObjectAnimator.ofPropertyValuesHolder(view, animatorAlpha, animatorScaleX, animatorScaleY);
        scaleAnimation.setDuration(500);
        return scaleAnimation;
    }

    /**
     * Five evenly spaced scale keyframes give two bounces, 0 to 1.4 to 1 to 1.2 to 1, each a
     * quarter of the animation's progress apart over 1000 ms.
     */
    public static com.nineoldandroids.animation.ObjectAnimator scaleElasticityAnimation(View view) {
        PropertyValuesHolder animatorAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder animatorScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.4f, 1, 1.2f, 1);
        PropertyValuesHolder animatorScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.4f, 1, 1.2f, 1);
        com.nineoldandroids.animation.ObjectAnimator scaleAnimation = com.nineoldandroids.animation.ObjectAnimator.ofPropertyValuesHolder(view, animatorAlpha, animatorScaleX, animatorScaleY);
        scaleAnimation.setDuration(1000);
        return scaleAnimation;
    }
}
