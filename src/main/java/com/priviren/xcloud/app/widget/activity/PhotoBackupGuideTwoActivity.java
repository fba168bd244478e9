/*
 * Shows, as the second step of a photo-backup guide, whether the router has a storage card ready
 * for photos, and lets the user continue only when one is found. On create it shows a blocking
 * loading dialog, then a ThreadManager task asks UBusAPI for the photo storage info and looks for
 * a usable card with the same uuid in StorageManager. The result is posted back to the UI thread,
 * which shows one of three states: abnormal, no disk, or disk found. Only the disk-found state
 * enables the Next button, which opens step three. While the activity is resumed it listens for
 * storage changes, and each change runs the same query again.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.StorageInfoChangeListener;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.RoundProgressBar;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.PhotoMtdInforResponse;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.SystemUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.activity_photo_backup_guide_two)
public class PhotoBackupGuideTwoActivity extends BaseActivity implements StorageInfoChangeListener {

	@ViewInject(R.id.pbgTwoDiskImg)
	private ImageView pbgTwoDiskImg;
	@ViewInject(R.id.pbgTwoNoDiskLayout)
	private LinearLayout pbgTwoNoDiskLayout;
	@ViewInject(R.id.pbgTwoNoDiskTip)
	private TextView pbgTwoNoDiskTip;
	@ViewInject(R.id.pbgTwoNoDiskTip2)
	private TextView pbgTwoNoDiskTip2;
	@ViewInject(R.id.pbgTwoHasDiskLayout)
	private LinearLayout pbgTwoHasDiskLayout;
	@ViewInject(R.id.pbgTwoDiskName)
	private TextView pbgTwoDiskName;
	@ViewInject(R.id.pbgTwoDiskFormat)
	private TextView pbgTwoDiskFormat;
	@ViewInject(R.id.pbgTwoDiskUsedRate)
	private RoundProgressBar pbgTwoDiskUsedRate;
	@ViewInject(R.id.pbgTwoDiskUsedSize)
	private TextView pbgTwoDiskUsedSize;
	@ViewInject(R.id.pbgTwoDiskUnsedSize)
	private TextView pbgTwoDiskUnsedSize;
	@ViewInject(R.id.pbgTwoCurDevice)
	private TextView pbgTwoCurDevice;
	@ViewInject(R.id.pbgTwoNextBtn)
	private Button pbgTwoNextBtn;
	/**
	 * Created only once, from initData, so refreshes started by storage changes run without a
	 * visible dialog and closeDialog just dismisses it again.
	 */
	private XProgressDialog dialog;
	/**
	 * Written on the worker thread in getStorageInfo and read later on the UI thread by showViews
	 * and abnormal, so it always holds the latest query's response.
	 */
	private PhotoMtdInforResponse mtdInforResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setToolbarTitle(R.string.photo_backup_guide_two_title);
		setToolbarBackTransparent();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration here pairs with removal in onPause, so storage-change refreshes only happen
		// while the screen is in front.
		StorageManager.getInstance().addStorageInfoChangeListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StorageManager.getInstance().removeStorageInfoChangeListener(this);
	}

	private void initData() {
		Global global = Global.getInstance();
		// The hint is a format string taking the device name; without a logged-in device the view
		// keeps its layout text.
		String deviceHint = getString(R.string.photo_backup_guide_two_name);
		if (global.getCurLoginDevice() != null)
			pbgTwoCurDevice.setText(String.format(deviceHint, global.getCurLoginDevice().getName()));
		// The dialog must exist before the background task starts, because showViews dismisses it
		// when the result arrives.
		showDialog();
		getStorageInfo();
	}
	
	private void getStorageInfo() {
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				mtdInforResponse = UBusAPI.getPicMtd();
				// For pic_status 4 or 2 the response is replaced by the result of setPicMtd, so
				// every later check (uuid match, abnormal test) uses that second response.
				if (mtdInforResponse.getPic_status() == 4|| mtdInforResponse.getPic_status() == 2) {
					mtdInforResponse = UBusAPI.setPicMtd();
				}
				// The card lookup also runs on the worker thread; only showViews moves to the UI
				// thread.
				TFCard card = checkStorage();
				showViews(card);
			}
		});
	}
	
	private void showViews(final TFCard card) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				// The abnormal test comes before the card check, so status 0 with pic_status 1, 3
				// or 5 shows the abnormal state even when a matching card exists; for example
				// status 0 with pic_status 3 shows the second abnormal tip.
				if (mtdInforResponse.getStatus() == 0 && (mtdInforResponse.getPic_status() == 1 || mtdInforResponse.getPic_status() == 3|| mtdInforResponse.getPic_status() == 5)) {
					abnormal();
				} else if (card == null) {
					noDisk();
				} else {
					hasDisk(card);
				}
			}
		});
	}

	private TFCard checkStorage() {
		// A missing response or an empty uuid skips the search and returns null, which leads to
		// the no-disk state.
		if (mtdInforResponse != null && !TextUtils.isEmpty(mtdInforResponse.getUuid())) {
			List<TFCard> tfcards = StorageManager.getInstance().getUseableTfcardList(false, false, false);
			for (TFCard tfcard : tfcards) {
				// The uuid match ignores case, and the first matching card in list order is
				// returned.
				if (tfcard.getUuid().equalsIgnoreCase(mtdInforResponse.getUuid())) {
					return tfcard;
				}
			}
		}
		return null;
	}
	
	private void noDisk() {
		// Resets the ring to 0 out of 100 so it does not keep a value from an earlier disk-found
		// result.
		pbgTwoDiskUsedRate.setMax(100);
		pbgTwoDiskUsedRate.setProgress(0);
		pbgTwoDiskImg.setImageResource(R.mipmap.photo_backup_guide_icon6);
		pbgTwoNoDiskTip.setText(getString(R.string.photo_backup_guide_two_no_disk));
		pbgTwoNoDiskTip2.setText(getString(R.string.photo_backup_guide_two_no_disk_hint));
		pbgTwoHasDiskLayout.setVisibility(View.GONE);
		pbgTwoNoDiskLayout.setVisibility(View.VISIBLE);
		pbgTwoNextBtn.setEnabled(false);
	}
	
	private void hasDisk(TFCard card) {
		// Both values are cast to int for the ring; for example size 1000 and free 250 give
		// progress 750 of max 1000, a three-quarters ring.
		pbgTwoDiskUsedRate.setMax((int) card.getSize());
		pbgTwoDiskUsedRate.setProgress((int) (card.getSize() - card.getFree()));
		pbgTwoDiskImg.setImageResource(R.mipmap.photo_backup_guide_icon5);
		pbgTwoNoDiskLayout.setVisibility(View.GONE);
		pbgTwoHasDiskLayout.setVisibility(View.VISIBLE);
		pbgTwoDiskName.setText(card.getName());
		String formatHint = getString(R.string.photo_backup_guide_two_disk_format);
		String usedHint = getString(R.string.photo_backup_guide_two_disk_used);
		String unUsedHint = getString(R.string.photo_backup_guide_two_disk_unused);
		pbgTwoDiskFormat.setText(String.format(formatHint, card.getType()));
		// Size and free share one unit and are both multiplied by 1024 before SystemUtil.turnUntil
		// formats them, so used and unused text stay consistent with the ring.
		pbgTwoDiskUsedSize.setText(String.format(usedHint, SystemUtil.turnUntil((card.getSize() - card.getFree()) * 1024)));
		pbgTwoDiskUnsedSize.setText(String.format(unUsedHint, SystemUtil.turnUntil(card.getFree() * 1024)));
		pbgTwoNextBtn.setEnabled(true);
	}
	
	private void abnormal() {
		pbgTwoDiskImg.setImageResource(R.mipmap.photo_backup_guide_abnormal);
		pbgTwoNoDiskTip.setText(getString(R.string.photo_backup_guide_two_abnormal));
		// showViews only calls this for 1, 3 or 5, so each call reaches a case; the default would
		// leave the second tip unchanged.
		switch (mtdInforResponse.getPic_status()) {
		case 1:
			pbgTwoNoDiskTip2.setText(getString(R.string.photo_backup_guide_two_abnormal_1));
			break;
		case 3:
			pbgTwoNoDiskTip2.setText(getString(R.string.photo_backup_guide_two_abnormal_2));
			break;
		case 5:
			pbgTwoNoDiskTip2.setText(getString(R.string.photo_backup_guide_two_abnormal_3));
			break;
		default:
			break;
		}
		// The abnormal state reuses the no-disk layout and only changes its image and texts.
		pbgTwoHasDiskLayout.setVisibility(View.GONE);
		pbgTwoNoDiskLayout.setVisibility(View.VISIBLE);
		pbgTwoNextBtn.setEnabled(false);
	}

	/**
	 * Reachable only after hasDisk has enabled the button.
	 */
	@OnClick({ R.id.pbgTwoNextBtn })
	private void onClick(View view) {
		Intent it = new Intent(this, PhotoBackupGuideThreeActivity.class);
		startActivity(it);
	}

	@Override
	public void storageInfoChanged(List<TFCard> tfCards) {
		// This only moves to the UI thread; getStorageInfo then hands the query back to a
		// ThreadManager worker.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getStorageInfo();
			}
		});
	}
	
	private void showDialog() {
		dialog = new XProgressDialog(global.getCurActivity());
		dialog.setCancelable(false);
		// The dialog takes a third of the screen width and 18% of its height; for a 1080 by 1920
		// screen that is 356 by 345 pixels after the int casts.
		dialog.setWindowSize((int) (ScreenUtils.getScreenWidth(global.getCurActivity()) * 0.33f),(int) (ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
		dialog.setMessage(R.string.global_loading);
		dialog.show();
	}
	
	private void closeDialog() {
		// Guards calls made before showDialog has created the dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
