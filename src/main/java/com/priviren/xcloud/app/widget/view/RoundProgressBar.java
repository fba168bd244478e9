/*
 * Ring progress bar. The setters store values and post a redraw, and onDraw paints a full
 * background ring and then a progress arc whose sweep is progress/max of a turn. max and progress
 * are accessed under the view's lock, and postInvalidate lets the setters be called from any
 * thread.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底环加从 12 点方向顺时针画的进度弧
 */
public class RoundProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private int roundColor = 0xFFE5E5E5;
    private int roundProgressColor = 0xFF3B8EEA;
    private float roundWidth;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        roundWidth = Converter.dpTopx(context, 6f);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, which onDraw treats as nothing to show.
        this.max = max < 0 ? 0 : max;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Values above max are kept here and clamped only when drawn.
        this.progress = progress;
        postInvalidate();
    }

    /** 底环颜色 */
    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
        postInvalidate();
    }

    /** 进度弧颜色 */
    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
        postInvalidate();
    }

    /** 圆环宽度，像素 */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the radius, so half its width is taken off to keep the ring
        // inside the view.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);

        int curMax;
        int curProgress;
        synchronized (this) {
            curMax = max;
            curProgress = Math.min(progress, max);
        }
        if (curMax > 0 && curProgress > 0) {
            paint.setColor(roundProgressColor);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Example: progress 25 of max 100 sweeps 90 degrees, from 12 o'clock to 3 o'clock.
            canvas.drawArc(oval, -90, 360f * curProgress / curMax, false, paint);
        }
    }
}
