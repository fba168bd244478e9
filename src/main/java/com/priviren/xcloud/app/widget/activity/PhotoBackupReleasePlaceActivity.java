/*
 * Lets the user choose how to free phone space after a photo backup: delete the backed-up photos
 * or compress them. It shows how many files PhotoBackManager offers for release and, through
 * AlbumSpaceManager, the space each choice would save. The two option rows behave as a pair in
 * which only one stays selected, and the tip text names the chosen action. Confirming opens the
 * detail screen with type 0 for delete or 1 for compress, then closes this screen.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.AlbumSpaceManager;
import com.priviren.xcloud.app.manager.PhotoBackManager;
import com.priviren.xcloud.tools.SystemUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.List;

@ContentView(R.layout.activity_photo_backup_release_space)
public class PhotoBackupReleasePlaceActivity extends BaseActivity {

	@ViewInject(R.id.pbRsPhotoNum)
	private TextView pbRsPhotoNum;
	@ViewInject(R.id.pbRsTipText)
	private TextView pbRsTipText;
	@ViewInject(R.id.pbRsClearPhotoLayout)
	private RelativeLayout pbRsClearPhotoLayout;
	@ViewInject(R.id.pbRsClearPhotoCb)
	private CheckBox pbRsClearPhotoCb;
	@ViewInject(R.id.pbRsClearPhotoSaveSize)
	private TextView pbRsClearPhotoSaveSize;
	@ViewInject(R.id.pbRsCompressPhotoLayout)
	private RelativeLayout pbRsCompressPhotoLayout;
	@ViewInject(R.id.pbRsCompressPhotoCb)
	private CheckBox pbRsCompressPhotoCb;
	@ViewInject(R.id.pbRsCompressPhotoSaveSize)
	private TextView pbRsCompressPhotoSaveSize;
	/**
	 * Kept as an unformatted template so each row click can fill it again with the delete or the
	 * compress word.
	 */
	private String tipTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setToolbarTitle(R.string.photo_backup_release_space_title);
		setToolbarBackTransparent();
		initData();
	}
	
	private void initData() {
		AlbumSpaceManager asm = new AlbumSpaceManager();
		// The list is read once here, so the count and sizes are not updated after returning from
		// the album screen.
		List<File> files = PhotoBackManager.getInstance().getReleaseData();
		pbRsPhotoNum.setText(files.size() + "");
		String sizeTxt = getString(R.string.photo_backup_release_space_save);
		// Both rows share one template parsed as HTML; the delete row shows the files' total size
		// and the compress row shows getFilesCompressSize.
		pbRsClearPhotoSaveSize.setText(Html.fromHtml(String.format(sizeTxt, SystemUtil.turnUntil(asm.getFilesTotalSize(files)))));
		pbRsCompressPhotoSaveSize.setText(Html.fromHtml(String.format(sizeTxt, SystemUtil.turnUntil(asm.getFilesCompressSize(files)))));
		tipTxt = getString(R.string.photo_backup_release_space_tip);
		// The first tip names deletion, the same text the delete row sets when it is selected.
		pbRsTipText.setText(String.format(tipTxt, getString(R.string.global_del)));
	}

	@OnClick({ R.id.pbRsLookPhotos, R.id.pbRsClearPhotoLayout, R.id.pbRsCompressPhotoLayout, R.id.pbRsBtn })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.pbRsLookPhotos:
			Intent it = new Intent(this, PhotoBackupAlbumActivity.class);
			// Type 2 is the value handed to PhotoBackupAlbumActivity for this view of the photos.
			it.putExtra("type", 2);
			startActivity(it);
			break;
		case R.id.pbRsClearPhotoLayout:
			// Clicking the row that is already checked does nothing; otherwise this row is checked
			// and highlighted and the other row is unchecked and reset.
			if (!pbRsClearPhotoCb.isChecked()) {
				pbRsTipText.setText(String.format(tipTxt, getString(R.string.global_del)));
				pbRsCompressPhotoLayout.setBackgroundResource(R.drawable.photo_backup_normal_bg);
				pbRsCompressPhotoCb.setChecked(false);
				pbRsClearPhotoLayout.setBackgroundResource(R.drawable.photo_backup_select_bg);
				pbRsClearPhotoCb.setChecked(true);
			}
			break;
		case R.id.pbRsCompressPhotoLayout:
			if (!pbRsCompressPhotoCb.isChecked()) {
				pbRsTipText.setText(String.format(tipTxt, getString(R.string.compress)));
				pbRsClearPhotoLayout.setBackgroundResource(R.drawable.photo_backup_normal_bg);
				pbRsClearPhotoCb.setChecked(false);
				pbRsCompressPhotoLayout.setBackgroundResource(R.drawable.photo_backup_select_bg);
				pbRsCompressPhotoCb.setChecked(true);
			}
			break;
		case R.id.pbRsBtn:
			Intent it1 = new Intent(this, PhotoBackupReleasePlaceDetailActivity.class);
			// Any state other than the delete box being checked sends type 1, so compress is also
			// chosen when neither box is checked.
			if (pbRsClearPhotoCb.isChecked())
				it1.putExtra("type", 0);
			else
				it1.putExtra("type", 1);
			startActivity(it1);
			// Finishing means the back key on the detail screen does not return here.
			finish();
			break;
		default:
			break;
		}
	}

}
