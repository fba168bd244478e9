/*
 * Draws a ring of short radial ticks and colors the leading share of them to show progress against
 * max. Half the view width is used as the center on both axes and as the outer radius, and each
 * tick runs dialHeight pixels inward from there. The synchronized setters keep progress within
 * 0..max and max positive, and setProgress calls postInvalidate so it can be called off the UI
 * thread.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.priviren.xcloud.app.R;

public class DialProgressBar extends View {
	private int max; // 最大进度
	private int progress; // 当前进度
	private int dialColor;
	private int dialWidth; // 刻度线宽度
	private int dialHeight; // 刻度线长度
	private int dialCount;// 刻度个数
	private int dialProgressColor;

	private Paint paint = new Paint();

	private int centre;

	public DialProgressBar(Context context) {
		this(context, null);
	}

	public DialProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.DialProgressBar);

		dialColor = mTypedArray.getColor(R.styleable.DialProgressBar_dialColor,
				Color.RED);
		dialProgressColor = mTypedArray.getColor(
				R.styleable.DialProgressBar_dialProgressColor, Color.GREEN);
		dialWidth = (int) mTypedArray.getDimension(
				R.styleable.DialProgressBar_dialWidth, 5);
		dialHeight = (int) mTypedArray.getDimension(
				R.styleable.DialProgressBar_dialHeight, 5);
		dialCount = mTypedArray.getInteger(R.styleable.DialProgressBar_dialCount,
				36);
		max = mTypedArray.getInteger(R.styleable.DialProgressBar_max, 100);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		centre = getWidth() / 2;
		// A max of 0 can still come from the XML attribute, because setMax rejects it; in that
		// case nothing is drawn.
		if (max != 0) {
			paint.setStrokeWidth(dialWidth);

			// The count rounds down: progress 50 of max 100 with 36 ticks colors the first 18.
			int progressDialCount = (int) (progress * 1.0f / max * dialCount);

			for (int i = 0; i < dialCount; i++) {
				if (i < progressDialCount) {
					paint.setColor(dialProgressColor);
				} else {
					paint.setColor(dialColor);
				}
				// Each step is 360/dialCount degrees, and subtracting 90 puts tick 0 straight up
				// because canvas y grows downward; with 36 ticks, tick 9 points right.
				int angle = (int) ((360.0f / (dialCount * 1.0f)) * i) - 90;
				drawSingleDial(angle, canvas);
			}
		}
	}

	// 根据角度画线
	private void drawSingleDial(int angle, Canvas canvas) {
		int[] startP = getPointFromAngleAndRadius(angle, centre);
		int[] endP = getPointFromAngleAndRadius(angle, centre - dialHeight);
		canvas.drawLine(startP[0], startP[1], endP[0], endP[1], paint);
	}

	// 根据角度和半径获取该角度上离圆心该半径的点
	private int[] getPointFromAngleAndRadius(int angle, int radius) {
		// Degrees become radians, and both coordinates are offset by centre, so angle -90 with
		// radius 100 gives (centre, centre - 100).
		double x = radius * Math.cos(angle * Math.PI / 180) + centre;
		double y = radius * Math.sin(angle * Math.PI / 180) + centre;
		return new int[] { (int) x, (int) y };
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		if (max > 0) {
			this.max = max;
		}

	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		// Negative values are ignored without a redraw, and values above max are clamped, so the
		// check below always passes.
		if (progress < 0) {
			return;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}
}
