/*
 * Spins its image around the view centre once every 1.5 s, forever, by rebuilding the image matrix
 * on each frame of a repeating ValueAnimator. startRotate restarts the spin from angle 0, and
 * stopRotate cancels it and leaves the image at its last angle.
 */
package com.priviren.xcloud.app.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotateImageView extends AppCompatImageView{

    private ValueAnimator animator;

    private float degree = 0;

    private Matrix roateMatrix;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ImageView.ScaleType.MATRIX);
        roateMatrix = new Matrix();

        setImageMatrix(roateMatrix);

        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A fraction of 0.25 gives 90 degrees; the centre is read on each frame, so a
                // resized view still turns about its middle.
                degree = 360f * animation.getAnimatedFraction();
                roateMatrix.setRotate(degree, getWidth() / 2, getHeight() / 2);
                setImageMatrix(roateMatrix);
            }
        });
    }

    public void startRotate() {
        if (animator != null && !animator.isStarted()|| !animator.isRunning()) {
            // Resetting the matrix and then cancelling and starting again restarts the spin from
            // angle 0.
            roateMatrix.reset();
            animator.cancel();
            animator.start();
        }
    }

    public void stopRotate() {
        if (animator != null) {
            // Cancelling does not reset the matrix, so the image stays at the angle of the last
            // frame.
            animator.cancel();
        }
    }
}
