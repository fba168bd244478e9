/*
 * Draws an avatar-cropping overlay. It fills the view with a background colour, erases a circle
 * centred in the view whose diameter is 80% of the shorter side, and outlines that circle with a
 * border. Colours and border width come from the CircleCutOutView styleable. On the first draw
 * that finds a listener set, the circle's size and bounds go to OnDrawListener, so a caller can
 * line up the image under the circle. Later draws don't call it again.
 */
package com.priviren.xcloud.app.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.priviren.xcloud.app.R;

import java.lang.reflect.Method;

/**
 * 用于展示头像剪切界面的自定义View
 */
public class CircleCutOutView extends View {
    /**
     * This is the fraction of the shorter view side used as the circle's diameter.
     */
    public static final float SCALE_RATE = 0.8F;

    // 绘制中圆圈旁白的宽度
    int borderWidth;
    int borderColor;
    int backgroundColor;
    int circleColor;

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * 控件绘制完成的回调接口
     */
    public interface OnDrawListener {
        /**
         * Receives the circle's diameter (width and height are equal) and its bounding box in view
         * pixels.
         */
        public void draw(int circleWidth, int circleHeight, float left,
                         float top, float right, float bottom);
    }
    private OnDrawListener onDrawListener;
    /**
     * This flag becomes true after the first listener call and is never cleared in this class. As
     * a result, the listener is called at most once for the life of the view.
     */
    private boolean onRefreshListener = false;
    RectF oval = new RectF();
    RectF backRect = new RectF();
    Paint paint = new Paint();
    private Path clipPath = new Path();

    @SuppressLint("NewApi")
    public CircleCutOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reflection calls setLayerType with LAYER_TYPE_SOFTWARE, so the view draws into its own
        // software layer. Any failure is only printed.
        Method setLayerTypeMethod;
        try {
            setLayerTypeMethod = View.class.getMethod("setLayerType", int.class
                    ,Paint.class);
            if (setLayerTypeMethod != null) {
                setLayerTypeMethod.invoke(this
                        , View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleCutOutView);

            // The default border is 4 px, since getDimension takes its default as raw pixels. The
            // background and circle default to white.
            int borderWidth = (int) a.getDimension(R.styleable.CircleCutOutView_borderWidth, 4f);
            int backgroundColor = a.getColor(
                    R.styleable.CircleCutOutView_backgroundColor, Color.WHITE);
            int circleColor = a.getColor(R.styleable.CircleCutOutView_circleColor, Color.WHITE);
            int borderColor = a.getColor(
                    R.styleable.CircleCutOutView_borderColor, Color.rgb(87, 135, 182));

            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
            this.backgroundColor = backgroundColor;
            this.circleColor = circleColor;

            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int circleWidth = 0;
        int circleHeight = 0;
        // For example, a 1080x1500 view gives a circle of 864 px with bounds 108, 318, 972 and
        // 1182.
        int measureW = Math.min(viewWidth, viewHeight);
        circleWidth = (int) (measureW * SCALE_RATE);
        circleHeight = (int) (measureW * SCALE_RATE);

        backRect.left = 0;
        backRect.top = 0;
        backRect.right = viewWidth;
        backRect.bottom = viewHeight;

        oval.left = viewWidth * 0.5f - circleWidth * 0.5f;
        oval.top = viewHeight * 0.5f - circleHeight * 0.5f;
        oval.right = viewWidth * 0.5f + circleWidth * 0.5f;
        oval.bottom = viewHeight * 0.5f + circleHeight * 0.5f;

        if (!onRefreshListener && onDrawListener != null) {
            onDrawListener.draw(circleWidth, circleHeight, oval.left, oval.top,
                    oval.right, oval.bottom);
            onRefreshListener = true;
        }

        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);

        // The whole view is filled first, so every area outside the circle shows backgroundColor.
        canvas.drawRect(backRect, paint);

        clipPath.reset();
        clipPath.addArc(oval, -90, 360);
        canvas.save();
        // This DST_OUT mode stays on the paint through the circle fill below. That fill therefore
        // erases the background inside the view's layer instead of painting over it. circleColor's
        // alpha decides how much is cleared, and the opaque white default clears the circle
        // completely.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.clipPath(clipPath);
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawArc(oval, -90, 360, false, paint);

        // Resetting the paint drops the transfer mode, so the border is painted normally around
        // the erased circle.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(oval, -90, 360, false, paint);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }
}
