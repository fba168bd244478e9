/*
 * Puts an activity into full screen with the navigation bar hidden. It does nothing for a null
 * activity or below Jelly Bean.
 */
package com.priviren.xcloud.app.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class WindowHelper {

	public static void hideBottomNavBar(Activity context) {
		if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}

		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		// KitKat and later get sticky immersive mode, so the bars hide again after a swipe. Older
		// versions only dim them with low profile.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		context.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

}
