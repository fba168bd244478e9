/*
 * Shows the video search layout, set by @ContentView and applied through ViewUtils.inject, with
 * the video-search toolbar title.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;

import com.priviren.xcloud.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_video_search)
public class VideoSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		setToolbarTitle(R.string.video_search);
	}
}
