/*
 * Draws a square pie chart of storage use. setUserPercent splits the circle into a used slice and
 * a remaining slice and asks for a redraw. onMeasure keeps the view square. onDraw paints
 * clockwise from the top, or draws one full disc until a percentage is set.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class StorageProgressBar extends View{
	private Paint paint;
	private int viewW;
	private int viewH;
	
	int[] colors = new int[] { 0xFFFFD100, 0xFF55A7FE };
	
	float[] percent = null;
	
	public StorageProgressBar(Context context) {
		super(context);
		init(context);
	}

	public StorageProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}
	
	public void setUserPercent(float usePercent){
		percent = new float[] { usePercent, 1 - usePercent };
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The side is the smaller measured dimension, so the RectF used in onDraw is square and
		// the pie is a circle rather than an oval.
		viewW  = viewH = Math.min(getMeasuredHeight(), getMeasuredWidth());
		setMeasuredDimension(viewW, viewH);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (percent == null || percent.length == 0){
			paint.setColor(Color.argb(255, 85, 167, 254));
			canvas.drawArc(new RectF(0, 0, viewW, viewH), -90, 360, true, paint);
		} else {
			paint.setColor(colors[0]);
			canvas.drawArc(new RectF(0, 0, viewW, viewH), -90, percent[0] * 360, true, paint);
			
			paint.setColor(colors[1]);
			// The second slice starts where the first ends. For 0.25, the first slice spans -90 to
			// 0 degrees and this one sweeps 270 degrees from 0.
			canvas.drawArc(new RectF(0, 0, viewW, viewH), -90 + (percent[0] * 360), (percent[1]) * 360, true, paint);
		}
		
	}
}
