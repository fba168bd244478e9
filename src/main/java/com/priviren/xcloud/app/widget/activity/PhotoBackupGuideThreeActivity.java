/*
 * Last step of the photo-backup guide. A tap requires a current logged-in device from global, and
 * a non-LAN device must first be confirmed in a dialog. createFile then shows a non-cancelable
 * progress dialog, calls UBusAPI.setPicFile on a worker thread, and dismisses the dialog on the UI
 * thread. On status 0 it saves a SettingModel (Wi-Fi auto sync on, charge sync off, backup device
 * UUID and name) through BackAblumUtil and opens PhotoBackupOperaActivity; otherwise it shows a
 * failure toast.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.BackAblumUtil;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.routerubus.PhotoBackupResponse;
import com.priviren.xcloud.model.xcloud.Device;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_photo_backup_guide_three)
public class PhotoBackupGuideThreeActivity extends BaseActivity {

	/**
	 * Shared between showDialog, which creates it, and closeDialog, which dismisses it from the
	 * worker's UI-thread post.
	 */
	private XProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		setToolbarTitle(R.string.photo_backup_guide_three_title);
		setToolbarBackTransparent();
	}

	@OnClick(2131297354)
	private void onClick(View view) {
		Device device = global.getCurLoginDevice();
		// Without a logged-in device, a toast with duration 3000 is shown and no backup folder is
		// requested.
		if (device == null) {
			XToast.showToast(R.string.setting_need_connect_device_try_again, 3000);
			return;
		}
		// A LAN device goes straight to createFile; any other device reaches it only through the
		// dialog's OK button.
		if (!device.isLanDevice()) {
			showHintDialog(device);
		} else {
			createFile();
		}
	}

	private void createFile() {
		// Shown on the calling UI thread before the worker starts, so it is visible for the whole
		// request.
		showDialog();
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				PhotoBackupResponse response = UBusAPI
						.setPicFile(PhotoBackupGuideThreeActivity.this);
				// closeDialog posts the dismiss to the UI thread, which is why it can be called
				// here on the worker.
				closeDialog();

				// A status of 0 is the only case treated as success; any other value leads to the
				// failure toast.
				if (response.getStatus() == 0) {
					SettingModel settingModel = new SettingModel();
					settingModel.setUser_id(global.getUser().getUserId());
					settingModel.setWifi_autosync(true);
					settingModel.setCharge_open_sync(false);
					// The device UUID and name are filled in only while a current device still
					// exists; otherwise those settings stay unset.
					if(global.getCurLoginDevice()!=null){
						settingModel.setBackup_device_uuid(global
								.getCurLoginDevice().getUUID());
						settingModel.setBackup_device_name(global.getCurLoginDevice()
								.getName());
					}
					BackAblumUtil.saveSettingInfor(
							getApplicationContext(),  settingModel);
					Intent intent = new Intent(
							PhotoBackupGuideThreeActivity.this,
							PhotoBackupOperaActivity.class);
					startActivity(intent);
				} else {
					XToast.showToast(R.string.photo_backup_guide_three_fail, 3000);
				}
			}
		});
	}

	private void showHintDialog(final Device device) {
		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
		String tip = getString(R.string.photo_backup_guide_not_lan);
		// The hint's format string receives the device name.
		mBuilder.setMessage(String.format(tip, device.getName()));
		mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				createFile();
			}
		});
		XAlertDialog dialog = mBuilder.create();
		dialog.show();
	}

	private void showDialog() {
		// Built on global.getCurActivity() and sized to 33% by 18% of that activity's screen, for
		// example 356 x 345 on a 1080x1920 screen.
		dialog = new XProgressDialog(global.getCurActivity());
		dialog.setCancelable(false);
		dialog.setWindowSize((int) (0.33f * ScreenUtils.getScreenWidth(global
				.getCurActivity())),
				(int) (0.18f * ScreenUtils.getScreenHeigth(global
						.getCurActivity())));
		dialog.setMessage(R.string.global_loading);
		dialog.show();
	}

	private void closeDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check covers a closeDialog that runs when no dialog has been created.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

}
