/*
 * Status icon with three states. loadLoading starts or keeps an endless animator that spins a 270
 * degree arc, while loadSuccess and loadFailure cancel it and switch to a full circle with a tick
 * or a cross. The status field picks what onDraw paints, and the animator only feeds startAngle
 * and requests redraws. All sizes follow from the smaller half-dimension of the view, so the icon
 * scales with it.
 */
package com.priviren.xcloud.app.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 支付状态图标：加载中为旋转的圆弧，成功为圆圈加对勾，失败为圆圈加叉
 */
public class MyProgressStatusView extends View {

    private static final int STATUS_LOADING = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAILURE = 2;

    /**
     * Starts as loading, but nothing spins until loadLoading is called, so a fresh view shows a
     * still arc at angle 0.
     */
    private int status = STATUS_LOADING;
    private float startAngle = 0;
    private ValueAnimator rotateAnim;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int loadingColor = 0xFF3B8EEA;
    private int successColor = 0xFF3B8EEA;
    private int failureColor = 0xFFF44336;

    public MyProgressStatusView(Context context) {
        this(context, null);
    }

    public MyProgressStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgressStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 3 dp in pixels. onDraw takes this off the radius so the stroke stays
        // inside the view.
        paint.setStrokeWidth(Converter.dpTopx(context, 3f));
    }

    /** 显示加载中 */
    public void loadLoading() {
        status = STATUS_LOADING;
        // The animator is built once and reused. It is started only when not running, so a second
        // loadLoading call does not reset the rotation.
        if (rotateAnim == null) {
            rotateAnim = ValueAnimator.ofFloat(0f, 360f);
            rotateAnim.setDuration(1000);
            rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startAngle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!rotateAnim.isRunning()) {
            rotateAnim.start();
        }
        invalidate();
    }

    /** 显示成功 */
    public void loadSuccess() {
        stopAnim();
        status = STATUS_SUCCESS;
        invalidate();
    }

    /** 显示失败 */
    public void loadFailure() {
        stopAnim();
        status = STATUS_FAILURE;
        invalidate();
    }

    private void stopAnim() {
        if (rotateAnim != null) {
            rotateAnim.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the endless animator from going on invalidating this view after it
        // leaves the window.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 60x40 view with a 6 px stroke gives r = 20 - 6 = 14. A view too small for a
        // positive radius draws nothing.
        float r = Math.min(cx, cy) - stroke;
        if (r <= 0) {
            return;
        }
        oval.set(cx - r, cy - r, cx + r, cy + r);
        switch (status) {
            case STATUS_LOADING:
                paint.setColor(loadingColor);
                canvas.drawArc(oval, startAngle, 270, false, paint);
                break;
            case STATUS_SUCCESS:
                paint.setColor(successColor);
                canvas.drawCircle(cx, cy, r, paint);
                // The tick is two strokes through points set as fractions of r, so it keeps its
                // shape at any size.
                canvas.drawLine(cx - r * 0.45f, cy, cx - r * 0.1f, cy + r * 0.35f, paint);
                canvas.drawLine(cx - r * 0.1f, cy + r * 0.35f, cx + r * 0.5f, cy - r * 0.3f, paint);
                break;
            case STATUS_FAILURE:
                paint.setColor(failureColor);
                canvas.drawCircle(cx, cy, r, paint);
                float d = r * 0.35f;
                canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
                canvas.drawLine(cx + d, cy - d, cx - d, cy + d, paint);
                break;
        }
    }
}
