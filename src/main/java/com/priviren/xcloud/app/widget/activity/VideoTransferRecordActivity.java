/*
 * Hosts the download list fragment and reports the outcome of adding a download task in a small
 * dialog. An "addTaskResult" extra, on first launch or on a re-delivered intent, is mapped to a
 * DownloadProcessManager.TaskState, and showTipDig chooses the message and dialog size for that
 * state. For SUCCESS the message is filled in later: a worker thread asks the router for its
 * largest USB partition, swaps in the matching storage card's name, and appends a folder suffix
 * chosen by isXcloudDownload.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.DownloadProcessManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.fragment.Download_Fragment;
import com.priviren.xcloud.app.widget.view.XSelfDialog;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.GetMaxPatitionResponse;
import com.priviren.xcloud.model.routerubus.TFCard;

import java.util.List;

/**
 * 传输记录
 */

public class VideoTransferRecordActivity extends BaseActivity{
	private FragmentManager fm = null;
	/**
	 * Set only in onCreate from the launch intent; onNewIntent leaves it as it was, so later tips
	 * keep the first value. False selects XunleiPath.
	 */
	private boolean isXcloudDownload = false;

	/**
	 * Suffixes appended to the card name in the success text, e.g. a card named SD1 gives
	 * SD1:/xDownload when isXcloudDownload is true and SD1:/TDDOWNLOAD otherwise.
	 */
	private static String XunleiPath=":/TDDOWNLOAD";
	private static String XcloudPath=":/xDownload";
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_transfer_record);

		Intent intent=getIntent();
		if(intent!=null && intent.hasExtra("addTaskResult")){
			if(intent.hasExtra("isXcloudDownload")){
				isXcloudDownload = intent.getBooleanExtra("isXcloudDownload",isXcloudDownload);
			}

			DownloadProcessManager.TaskState taskReslut = DownloadProcessManager.TaskState.getObjByValue(getIntent().getStringExtra("addTaskResult"));
			showTipDig(taskReslut);
		}

		fm = getFragmentManager();
		// A recreated screen gets its download fragment back from the saved state.
		if (savedInstanceState == null) {
			setDefaultFragment();
		}
	}

	private void setDefaultFragment() {
		if(fm != null){
			// Added under the tag "download" into R.id.content, with "showback" set to true in its
			// arguments.
			Fragment downloadFragment = new Download_Fragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("showback", true);
			downloadFragment.setArguments(bundle);
			FragmentTransaction fTrans = fm.beginTransaction();
			fTrans.add(R.id.content, downloadFragment, "download");
			fTrans.commit();
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent){
		super.onNewIntent(newIntent);

		// Without setIntent, getIntent would still return the first launch intent and the new
		// result would be missed.
		this.setIntent(newIntent);

		if(this.getIntent().hasExtra("addTaskResult")){
			DownloadProcessManager.TaskState taskReslut = DownloadProcessManager.TaskState.getObjByValue(getIntent().getStringExtra("addTaskResult"));
			showTipDig(taskReslut);
		}
	}

	public void showTipDig(DownloadProcessManager.TaskState taskState){
		View view = LayoutInflater.from(this).inflate(R.layout.item_router_deletefail_loyout,null);
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		icon.setVisibility(View.VISIBLE);
		final TextView message = (TextView)view.findViewById(R.id.message);
		XSelfDialog mTipDlg = new XSelfDialog(this);

		// Sizes are pixels converted from dp; each listed case uses a 48dp height with a width
		// fitted to its message, and a state with no case leaves both at 0 for setWindowSize.
		int wht = 0, het = 0;
		switch(taskState){
			case SUCCESS:
				icon.setVisibility(View.GONE);

				// The router call blocks, so it runs on a worker thread and the text is set on the
				// UI thread.
				ThreadManager.getInstance().excuteTask(new Runnable() {
					@Override
					public void run() {
						// An empty partition, from a failed call or an empty reply, leaves the
						// message text as the layout has it.
						String maxPatition = "";
						GetMaxPatitionResponse rep_maxPtitition = UBusAPI.GetUsbMaxPartition();

						List<TFCard> tfcards=StorageManager.getInstance().getUseableTfcardList(false,false, true);
						if(rep_maxPtitition.isSuccess()){
							maxPatition = rep_maxPtitition.getPartition();
						}
						if(maxPatition.length() > 0){
							if(tfcards!=null && !tfcards.isEmpty()){
								for(int i=0,ii=tfcards.size();i<ii;i++){
									// The first card whose xcloud path equals the partition,
									// ignoring case, supplies its name; with no match the raw
									// partition string is shown.
									if(tfcards.get(i).getXcloudPath().equalsIgnoreCase(maxPatition)){
										maxPatition=tfcards.get(i).getName();
										break;
									}
								}
							}
							final String cardName = maxPatition;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(isXcloudDownload){
										message.setText(getString(R.string.download_addtisk_success_tip) + cardName+XcloudPath);
									}else {
										message.setText(getString(R.string.download_addtisk_success_tip) + cardName+XunleiPath);
									}
								}
							});
						}
					}
				});
				// The dialog is shown right after the switch, before the worker ends, so the
				// success text appears only once the worker posts it.
				wht = (int) ScreenUtils.dp2px(this,300);
				het = (int) ScreenUtils.dp2px(this,48);
				break;
			case FAIL:
				message.setText(R.string.xunlei_addtaks_failed);
				wht = (int) ScreenUtils.dp2px(this,135);
				het = (int) ScreenUtils.dp2px(this,48);
				break;
			case OUTFAT32:
				message.setText(R.string.xunlei_outofFAT32);
				wht = (int) ScreenUtils.dp2px(this,360);
				het = (int) ScreenUtils.dp2px(this,48);
				break;
			case LOWDISK:
				// Tells a card without enough space apart from having no usable card at all.
				boolean isHasUsbDevice = StorageManager.getInstance().isUseableTfcard(false,false);
				if(isHasUsbDevice){
					message.setText(R.string.xunlei_deviedsize_notenough);
				} else {
					message.setText(R.string.download_no_tfcard);
				}
				wht = (int) ScreenUtils.dp2px(this,143);
				het = (int) ScreenUtils.dp2px(this,48);
				break;
			case DISABLEURL:
				message.setText(R.string.xunlei_url_invalid);
				wht = (int) ScreenUtils.dp2px(this,210);
				het = (int) ScreenUtils.dp2px(this,48);
				break;
			case EXCEPTION:
				message.setText(R.string.xunlei_addtaks_exception);
				wht = (int) ScreenUtils.dp2px(this,100);
				het = (int) ScreenUtils.dp2px(this,48);
				break;
			case NOTASK:
				message.setText(R.string.xunlei_tasklist_null);
				wht = (int) ScreenUtils.dp2px(this,100);
				het = (int) ScreenUtils.dp2px(this,48);
				break;
			case ANALYZEFail:
				wht = (int) ScreenUtils.dp2px(this,140);
				het = (int) ScreenUtils.dp2px(this,48);
				message.setText(R.string.xunlei_analyzeBT_failtip);

				break;
			case PROBLEM:
				wht = (int) ScreenUtils.dp2px(this,120);
				het = (int) ScreenUtils.dp2px(this,48);
				message.setText(R.string.xunlei_analyzeBT_problemtip);

				break;
		}
		mTipDlg.setWindowSize(wht,het);
		mTipDlg.setView(view);
		mTipDlg.show();
	}
}
