/*
 * First page of the photo-backup guide. xUtils applies the @ContentView layout and binds the
 * @OnClick handler, whose btnNext tap opens the second guide page.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priviren.xcloud.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_photo_backup_guide_one)
public class PhotoBackupGuideOneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate; it sets the annotated layout and wires onClick before the
		// toolbar setup below.
		ViewUtils.inject(this);
		
		setToolbarTitle(R.string.photo_backup_guide_title);
		setToolbarBackTransparent();
	}
	
	@OnClick(R.id.btnNext)
	private void onClick(View view){
		Intent intent = new Intent(PhotoBackupGuideOneActivity.this, PhotoBackupGuideTwoActivity.class);
		startActivity(intent);
	}
	

}
