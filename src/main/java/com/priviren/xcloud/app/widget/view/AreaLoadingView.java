/*
 * An image view that spins its bitmap as a loading indicator. The bitmap defaults to a bundled
 * resource and can be replaced by the first attribute of the load styleable or by setBitmap.
 * showLoadingAnimator starts an endless full-turn rotation about the view's centre.
 * cancleLoadingAnimator, or hiding the view, stops the rotation and drops the animation, so the
 * next show builds a fresh one.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.priviren.xcloud.app.R;

public class AreaLoadingView extends AppCompatImageView {

	private Bitmap bitmap;
	private RotateAnimation animation;

	public AreaLoadingView(Context context) {
		super(context);
		init(context, null);
	}

	public AreaLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);

	}

	private void init(Context context, AttributeSet attrs) {
		// Default
		bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.user_refresh_btn);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.load);
			// Index 0 is the first attribute declared in the load styleable, and the cast expects
			// a bitmap drawable. If the attribute is absent, the default bitmap stays.
			BitmapDrawable drawable = (BitmapDrawable) ta.getDrawable(0);
			if(drawable != null){
				if (drawable.getBitmap() != null){
					bitmap = drawable.getBitmap();
				}
			}

			ta.recycle();
		}
		setImageBitmap(bitmap);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		setImageBitmap(this.bitmap);
	}

	/**
	 * 显示出加载请求动画
	 */
	public void showLoadingAnimator() {
		// If an animation already exists and has started, it is left running, so repeated calls
		// don't restart the spin.
		if (animation == null || !animation.hasStarted()) {
			if (animation == null || !animation.hasStarted()) {
				animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
						0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(1300);
				// A repeat count of -1 means infinite: one full turn every 1300 ms until the
				// animation is cancelled.
				animation.setRepeatCount(-1);
				animation.setRepeatMode(Animation.RESTART);
				animation.setFillAfter(true);
			}
			clearAnimation();
			startAnimation(animation);
		}
	}

	/**
	 * 清除动画
	 */
	public void cancleLoadingAnimator() {
		clearAnimation();
		if (animation != null && animation.hasStarted()) {
			animation.cancel();
			animation = null;
		}

	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding the view does the same cleanup as cancleLoadingAnimator before the visibility
		// change is applied.
		if (visibility == View.GONE
				|| visibility == View.INVISIBLE) {
			clearAnimation();
			if (animation != null && animation.hasStarted()) {
				animation.cancel();
				animation = null;
			}
		}

		super.setVisibility(visibility);
	}
}
