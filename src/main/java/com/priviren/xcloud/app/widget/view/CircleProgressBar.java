/*
 * A ring-shaped indicator drawn from ProgressBar's progress and max. It shows a background ring
 * while unfinished, an arc that sweeps clockwise from the top in proportion to progress, and text
 * centred in the ring. Sizes start as dp/sp defaults converted to pixels and may be replaced by
 * attributes. onMeasure then fits the radius to the measured square and sets mCircleRectf, so
 * drawing depends on a measure pass having run. Text equal to "%" shows the live percentage; any
 * other text is drawn as given.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.priviren.xcloud.app.R;

/**
 * 自定义环形下载进度显示控件
 */
public class CircleProgressBar extends ProgressBar {
    // 文本
    private String text = "%";

    // 字体的尺寸
    private int text_size = 14;

    // 字体的颜色
    private int text_color = 0xffff007f;

    // 圆环的颜色
    private int bgCircleColor = 0xffe3e4e3;

    // 圆环的宽度
    private int bgCircleWidth = 2;

    // 进度圆环的宽度
    private int fgCircleWidth = 3;
    // 进度圆环的颜色
    private int fgCircleColor = 0xffff007f;

    /**
     * The 20 dp default is converted in the constructor and recomputed from the view size in
     * onMeasure.
     */
    private int radius = 20;
    private Paint mPaint = new Paint();
    private RectF mCircleRectf = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            // Defaults are converted to pixels before the attributes are read, so each attribute
            // fallback is already in pixels. The catch only covers Converter's null-context check.
            bgCircleWidth = Converter.dpTopx(context, bgCircleWidth);
            fgCircleWidth = Converter.dpTopx(context, fgCircleWidth);
            text_size = (int) Converter.spTopx(context, text_size);
            radius = Converter.dpTopx(context, radius);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar);

        // getDimension returns pixels, and the int cast drops any fraction.
        bgCircleWidth = (int) ta.getDimension(R.styleable.CircleProgressBar_bgCircleWidth, bgCircleWidth);
        bgCircleColor = ta.getColor(R.styleable.CircleProgressBar_bgCircleColor, bgCircleColor);
        fgCircleWidth = (int) ta.getDimension(R.styleable.CircleProgressBar_fgCircleWidth, fgCircleWidth);
        fgCircleColor = ta.getColor(R.styleable.CircleProgressBar_fgCircleColor, fgCircleColor);

        text_size = (int) ta.getDimension(R.styleable.CircleProgressBar_textSize, text_size);
        text_color = ta.getColor(R.styleable.CircleProgressBar_textColor, text_color);
        radius = (int) ta.getDimension(R.styleable.CircleProgressBar_raduis, radius);
        String attrText = ta.getString(R.styleable.CircleProgressBar_text);
        if (attrText != null) {
            text = attrText;
        }

        ta.recycle();

        // The text size is set only here. Colour and style are changed on every draw.
        mPaint.setTextSize(text_size);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // 绘制进度
        String show_text=text;
        // With the "%" sentinel, progress 42 is shown as "42%".
        if (text.equals("%"))  {
            show_text = getProgress() + "%";
        }

        // 测量出文本的宽和高
        float text_width = mPaint.measureText(show_text);
        // (descent + ascent) / 2 is minus half the glyph height. Subtracting it from radius
        // centres the text vertically on the ring. For example, ascent -30 and descent 8 give -11,
        // so the baseline sits at radius + 11.
        float text_height = (mPaint.descent() + mPaint.ascent()) / 2;
        // The origin moves past the padding by one foreground stroke width. This keeps the arc's
        // outer half-stroke inside the view.
        int startPointX = getPaddingLeft() + fgCircleWidth;
        int startPointY = getPaddingTop() + fgCircleWidth;
        canvas.save();
        canvas.translate(startPointX, startPointY);
        // For example, progress 30 of max 120 sweeps 90 degrees. The arc starts at 270, the top of
        // the ring.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        // Once progress reaches max, only the full foreground arc remains.
        if (getProgress() < getMax()) {// 当进度小于最大值时才绘制背景圆环
            // 绘制中间小圆环(背景)
            mPaint.setColor(bgCircleColor);
            mPaint.setStrokeWidth(bgCircleWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            canvas.drawCircle(radius, radius, radius, mPaint);
        }
        mPaint.setColor(fgCircleColor);
        mPaint.setStrokeWidth(fgCircleWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        canvas.drawArc(mCircleRectf, 270, sweepAngle, false, mPaint);

        mPaint.setColor(text_color);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(show_text, radius - text_width / 2, radius - text_height, mPaint);
        canvas.restore();
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the wider stroke is reserved on each side.
        int paintWidth = Math.max(bgCircleWidth, fgCircleWidth);
        //  在布局layout的时候会按经过measure过程后存放在mMeasuredHeight的高宽来布局此视图。void layout(int l, int t, int r, int b)
        int resultWidth = radius * 2 + getPaddingLeft() + getPaddingRight() + paintWidth * 2;
        //  EXACTLY 时取measureSpec的尺寸值，AT_MOST 时取两者中较小值，UNSPECIFIED 时取 result的尺寸
        resultWidth = resolveSize(resultWidth, widthMeasureSpec);
        int resultHeight = radius * 2 + getPaddingTop() + getPaddingBottom() + paintWidth * 2;
        // The height is capped by the width, and the view is made a square of that height. The
        // radius is then refitted. For example, an exact 100 px width with zero padding and a 9 px
        // stroke gives a radius of (100 - 18) / 2 = 41.
        resultHeight = Math.min(resolveSize(resultHeight, heightMeasureSpec), resultWidth);
        setMeasuredDimension(resultHeight, resultHeight);
        radius = (resultHeight - getPaddingRight() - getPaddingLeft() - paintWidth * 2) / 2;
        // The arc's bounds start at the translated origin that onDraw uses.
        mCircleRectf.set(0f, 0f, radius * 2, radius * 2);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setFgCircleColor(int argb) {
        // The new colour is used by the next draw of the progress arc.
        this.fgCircleColor = argb;
    }
}
