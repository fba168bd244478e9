/*
 * Shows a full-screen pager over the photo list held in global, starting at the intent's "pos" and
 * passing its "type" to the adapter. A title bar shows the day and time of the current photo and
 * hides itself five seconds after it is shown or the page changes. Tapping a photo toggles the
 * bar. Leaving through the back button or the back key clears the shared list before finishing.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.PhotoInfo;
import com.priviren.xcloud.app.manager.PhotosManager;
import com.priviren.xcloud.app.widget.adapter.PhotoBackupPicBrowserAdapter;
import com.priviren.xcloud.app.widget.view.PhotoViewPager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoBackupPicBrowserActivity extends BaseActivity {

	private RelativeLayout pbPicTitleLayout;
	private TextView pbPicDayTv;
	private TextView pbPicTimeTv;
	private PhotoViewPager pbPicBrowserVp;
	private PhotoBackupPicBrowserAdapter adapter;
	private List<PhotoInfo> photos;
	/**
	 * Each startTimer call replaces this with a new Timer; callers cancel the old one first, so
	 * only the newest hide task stays scheduled.
	 */
	private Timer timer;
	private PhotosManager photosManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_backup_pic_browser);
		initView();
		initData();
	}
	
	private void initView() {
		pbPicTitleLayout = (RelativeLayout) findViewById(R.id.pbPicTitleLayout);
		pbPicDayTv = (TextView) findViewById(R.id.pbPicDayTv);
		pbPicTimeTv = (TextView) findViewById(R.id.pbPicTimeTv);
		pbPicBrowserVp = (PhotoViewPager) findViewById(R.id.pbPicBrowserVp);
		
		findViewById(R.id.goBackBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the shared list so a later browser launch does not reuse these photos.
				global.setPhotoInfoList(null);
				finish();
			}
		});
	}
	
	private void initData() {
		Intent it = getIntent();
		// Both values default to 0; pos is used for the first title text and as the pager's first
		// page.
		int pos = it.getIntExtra("pos", 0);
		int type = it.getIntExtra("type", 0);
		photos = global.getPhotoInfoList();
		// With no shared list nothing is set up, so the pager has no adapter and the title keeps
		// its layout text.
		if (photos != null) {
			photosManager = new PhotosManager(this);
			// getDateString returns an array whose element 0 fills the day view and element 1
			// fills the time view.
			String[] time = photosManager.getDateString(photos.get(pos).getTime());
			pbPicDayTv.setText(time[0]);
			pbPicTimeTv.setText(time[1]);
			startTimer();
			adapter = new PhotoBackupPicBrowserAdapter(this, photos, type);
			adapter.setItemClickListener(new PhotoBackupPicBrowserAdapter.ItemClickListener() {

				@Override
				public void onClick() {
					// A tap while the bar is hidden shows it and restarts the five-second
					// countdown; a tap while it is shown hides it and cancels the pending hide.
					if (pbPicTitleLayout.getVisibility() == View.GONE) {
						pbPicTitleLayout.setVisibility(View.VISIBLE);
						startTimer();
					} else {
						timer.cancel();
						pbPicTitleLayout.setVisibility(View.GONE);
					}
				}
			});
			pbPicBrowserVp.setAdapter(adapter);
			pbPicBrowserVp.setCurrentItem(pos);
			pbPicBrowserVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Each page change restarts the countdown and updates the texts, even when the
					// bar is already hidden.
					timer.cancel();
					startTimer();
					String[] time = photosManager.getDateString(photos.get(position).getTime());
					pbPicDayTv.setText(time[0]);
					pbPicTimeTv.setText(time[1]);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		}
	}
	
	/**
	 * The hide task runs on the Timer's own thread, so the view change is posted with
	 * runOnUiThread; the delay is 5000 ms.
	 */
	public void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pbPicTitleLayout.setVisibility(View.GONE);
					}
				});
			}
		}, 5000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			global.setPhotoInfoList(null);
			finish();
			break;

		default:
			break;
		}
		// Returns false for every key, after finishing on back.
		return false;
	}
	
}
