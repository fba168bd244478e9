/*
 * TextView that rotates its normal drawing about the view centre by a set angle. Measuring and
 * layout are not affected, so the rotation does not change the view's size.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字绕控件中心旋转显示的 TextView
 */
public class RotateTextView extends TextView {

    private int degrees = 0;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 旋转角度，正值为顺时针
     */
    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save and restoreToCount pair keeps the rotation from reaching anything drawn after
        // this view.
        int save = canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
