/*
 * Starts XML animation resources on a view group: a scale pair and an alpha pair, each loaded
 * fresh through AnimationUtils on every call.
 */
package com.priviren.xcloud.app.tools;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.priviren.xcloud.app.R;

public class AnimationHelper {
	public static void showScaleAnimation(Context context,ViewGroup vg){
		// The scale show uses the resource named out and the scale hide the one named in, the
		// reverse of the alpha pair below.
		Animation box_in = AnimationUtils.loadAnimation(context, R.anim.scale_animation_out);
		vg.startAnimation(box_in);
	}
	
	public static void hideScaleAnimation(Context context,ViewGroup vg){
		Animation box_in = AnimationUtils.loadAnimation(context, R.anim.scale_animation_in);
		vg.startAnimation(box_in);
	}
	
	public static void showAlphaAnimation(Context context,ViewGroup vg){
		Animation box_in = AnimationUtils.loadAnimation(context, R.anim.alpha_animation_in);
		vg.startAnimation(box_in);
	}
	
	public static void hideAlphaAnimation(Context context,ViewGroup vg){
		Animation box_in = AnimationUtils.loadAnimation(context, R.anim.alpha_animation_out);
		vg.startAnimation(box_in);
	}
	
}
