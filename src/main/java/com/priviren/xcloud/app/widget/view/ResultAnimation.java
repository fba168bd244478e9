/*
 * One-shot success animation. finishSuccess runs an animator from 0 to 2 over 800 ms, and onDraw
 * reads that one value: the first half sweeps the circle and the second half traces the tick along
 * a path. Nothing is drawn until the first call.
 */
package com.priviren.xcloud.app.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 完成动画：finishSuccess 后先画出圆圈，再画出对勾
 */
public class ResultAnimation extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path checkPath = new Path();
    private final Path drawPath = new Path();
    /** 动画进度 0~2：0~1 画圆，1~2 画对勾；-1 表示未开始 */
    private float fraction = -1f;
    private ValueAnimator animator;

    public ResultAnimation(Context context) {
        this(context, null);
    }

    public ResultAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Converter.dpTopx(context, 3f));
        paint.setColor(0xFF3B8EEA);
    }

    /** 播放成功动画 */
    public void finishSuccess() {
        // A running animation is cancelled first, so a repeat call restarts from an empty circle.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction < 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - paint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // The arc starts at 12 o'clock (-90 degrees), and its sweep is capped at a full turn once
        // fraction passes 1.
        canvas.drawArc(oval, -90, 360f * Math.min(fraction, 1f), false, paint);
        if (fraction > 1f) {
            // The tick path is rebuilt every frame from the current size, so it follows size
            // changes.
            checkPath.reset();
            checkPath.moveTo(cx - r * 0.45f, cy);
            checkPath.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            checkPath.lineTo(cx + r * 0.5f, cy - r * 0.3f);
            PathMeasure measure = new PathMeasure(checkPath, false);
            drawPath.reset();
            // Only the first part of the tick, measured by length, is copied out; at fraction 1.5,
            // half its length is drawn. startWithMoveTo true makes the segment begin at the tick's
            // first point.
            measure.getSegment(0, measure.getLength() * (fraction - 1f), drawPath, true);
            canvas.drawPath(drawPath, paint);
        }
    }
}
