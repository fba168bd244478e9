/*
 * Shifts a LinearLayout horizontally by a fraction of its own width. If the width is still 0
 * because layout has not run, setXFraction adds a one-shot pre-draw listener that reapplies the
 * latest fraction once the view is sized. setGlide applies the same offset without that deferral.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class SlidingLayout extends LinearLayout {
	
	private float xFraction = 0.0f;
	private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
	
	public SlidingLayout(Context context) {
		super(context);
	}
	
	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 偏移
	 * @param fraction
	 */
	public void setXFraction(float fraction) {
		
		this.xFraction = fraction;
		// Example: fraction -1 at width 0 first gives no shift; at the first pre-draw with width
		// 720 it is applied again as -720px. The listener field is not cleared after removal, so
		// only the first zero-width call defers.
		if(getWidth() == 0 && preDrawListener == null) {
			preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
					setXFraction(xFraction);
					return true;
				}
			};
			getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		}
		// Example: width 400 and fraction 0.5 move the view 200px to the right.
		float translationX = getWidth() * fraction;
		setTranslationX(translationX);
	}
	/**
	 * Never waits for layout, so a zero width gives no shift.
	 */
	public void setGlide(float fraction){
		float translationX = getWidth() * fraction;
		setTranslationX(translationX);
	}
}
