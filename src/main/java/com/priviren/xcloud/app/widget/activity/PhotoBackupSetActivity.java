/*
 * Settings screen for automatic photo backup, with a switch for backup itself and a switch that
 * stops uploads on low battery, both saved through BackAblumUtil as a SettingModel. initData reads
 * the saved model and sets the checkboxes before initViewEvent attaches the listeners, so
 * restoring state does not trigger opening, closing or saving. Turning backup on requires a
 * connected device, then saves, shows the storage target and starts the upload queue. Turning it
 * off asks for confirmation, saves the off state, stops uploads and leaves the screen.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UploadQueueManager;
import com.priviren.xcloud.app.tools.ActivityManager;
import com.priviren.xcloud.app.tools.BackAblumUtil;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.SettingModel;
import com.priviren.xcloud.model.routerubus.PhotoMtdInforResponse;
import com.priviren.xcloud.model.routerubus.TFCard;

import java.util.List;

/*
 * 照片备份功能设置
 */
public class PhotoBackupSetActivity extends BaseActivity {
	private XAlertDialog mDlg = null;
	private XProgressDialog loadingDialog;
	private CheckBox ckbAutoWifi;
	private CheckBox ckbBattery;
	private TextView txtBackStatus;
	private RelativeLayout ralBattery;
	private SettingModel model;
	/**
	 * Appended to the storage status text after the card name.
	 */
	private static String  path = "/xcloud/pic";

	/**
	 * openBackup runs on a check only while isOpen is false, and only the close dialog's cancel
	 * button sets it true; isResetting suppresses closeBackup while openBackup unchecks the box
	 * itself.
	 */
	boolean isOpen = false;
	boolean isResetting = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_backup_set);
		
		setToolbarTitle(R.string.photo_backup_opera_set_title);
		initViews();
		initData();
		initViewEvent();
	}
	
	private void initViews(){
		ckbAutoWifi = (CheckBox)findViewById(R.id.ckbAutoWifi);
		ckbBattery = (CheckBox)findViewById(R.id.ckbBattery);
		txtBackStatus = (TextView)findViewById(R.id.txtBackStatus);
		ralBattery = (RelativeLayout)findViewById(R.id.ralBattery);
	}
	
	private void initViewEvent(){
		//自动备份
		ckbAutoWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(!isOpen){
						openBackup();
					}
				}else if(!isResetting){
					//关闭备份
					closeBackup();
				}
			}
		});
		//电量开关
		ckbBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both switches are saved on each change. If the battery is already below
				// Global.lowBatteryLevel, the upload queue is stopped or restarted at once to
				// match the new setting.
				saveData(ckbAutoWifi.isChecked(), isChecked);
				global.setBatterylevelLowStopAsync(isChecked);

				if(global.getBatteryLevel() < Global.lowBatteryLevel) {
					if (isChecked) {
						UploadQueueManager.getInstance().stopUploadTask();
					} else {
						UploadQueueManager.getInstance().startUploadTask(getApplicationContext());
					}
				}
			}
		});
	}
	
	private void initData(){
		
		model = BackAblumUtil.getSettingInfor(this);
		//自动备份
		if(model !=  null && model.isWifi_autosync()){
			setControlVisible(true);
			ckbAutoWifi.setChecked(true);
			//更新自动备份电量开关
			ckbBattery.setChecked(model.isCharge_open_sync());
			//获取存储空间信息
			getStorageInfo();
		}else{
			setControlVisible(false);
			ckbAutoWifi.setChecked(false);
		}
	}
	
	/**
	 * 获取存储空间信息
	 */
	public void getStorageInfo() {
		//未发现可用存储设备
		txtBackStatus.setText(R.string.photo_backup_opera_set_no_storage);
		//获取图片备份能用的磁盘
		PhotoMtdInforResponse response = UBusAPI.getPicMtd();
		// The status shows the card whose UUID matches the one from getPicMtd, formatted with its
		// name plus path; if no card matches, the no-storage text set above stays.
		List<TFCard> list = StorageManager.getInstance().getUseableTfcardList(false,false,false);
		for(int i=0;i<list.size();i++){
			if(list.get(i).getUuid().equals(response.getUuid())){
				String status = getResources().getString(R.string.photo_backup_opera_set_wifi_notice);
				status = String.format(status, list.get(i).getName());
				status += path;
				txtBackStatus.setText(status);
				txtBackStatus.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * 设置控件显示/隐藏
	 */
	private void setControlVisible(boolean visible){
		if(visible){
			txtBackStatus.setVisibility(View.VISIBLE);
			ralBattery.setVisibility(View.VISIBLE);
		}else{
			txtBackStatus.setVisibility(View.GONE);
			ralBattery.setVisibility(View.GONE);
		}
	}
	
    /**
     * 显示加载对话框
     */
    private void ShowLoading()
    {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if(loadingDialog == null || !loadingDialog.isShowing())
        {
        	loadingDialog = new XProgressDialog(this);
        	loadingDialog.setTimeout(1200);
        	loadingDialog.setCancelable(false);
        	loadingDialog.show();
        }
    }
    
    /**
     * 关闭加载对话框
     */
    private void closeLoading()      
    {
        if(loadingDialog != null && loadingDialog.isShowing())
        {
        	loadingDialog.dismiss();
        }
    }
	
	/**
	 * 保存数据
	 */
	private void saveData(boolean wifiAuto,boolean lowOpen){
		// A model is created on the first save, and the user id is refreshed from global on every
		// save.
		if(model == null)
			model = new SettingModel();
		
		model.setUser_id(global.getUser().getUserId());
		model.setWifi_autosync(wifiAuto);
		model.setCharge_open_sync(lowOpen);
		BackAblumUtil.saveSettingInfor(getApplicationContext(), model);
	}
	
	/**
	 * 关闭备份
	 */
	private void closeBackup(){
		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
		mBuilder.setMessage(R.string.photo_backup_opera_set_close);
		mBuilder.setNegativeButton(R.string.global_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancel restores the checked state of the backup switch.
						ckbAutoWifi.setChecked(true);
						isOpen = true;
					}
				});
		mBuilder.setPositiveButton(R.string.global_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setControlVisible(false);
						//保存关闭状态，保留电量开关
						boolean isCheck = ckbBattery.isChecked();
						// Saves backup as off while keeping the current battery switch value.
						saveData(false, isCheck);
						//停止上传图片
						UploadQueueManager.getInstance().stopUploadTask();
						ActivityManager.getInstance().exitAllActivity(PhotoBackupOperaActivity.class);
						PhotoBackupSetActivity.this.finish();
					}
				});
		mDlg = mBuilder.create();
		// Touches outside the dialog do not dismiss it.
		mDlg.setCanceledOnTouchOutside(false);
		mDlg.show();
	}
	
	/**
	 * 打开备份
	 */
	private void openBackup(){
		if(!global.isConnected()){
			//未连接设备时提示
			XToast.showToast(R.string.photo_backup_conn_device, 3000);
			// Without a device the box is unchecked again between setting isResetting true and
			// false, so the listener's unchecked branch skips closeBackup.
			isResetting = true;
			ckbAutoWifi.setChecked(false);
			isResetting = false;
		}else{
			//开启线程
			ThreadManager.getInstance().excuteTask(new Runnable() {
				
				@Override
				public void run() {
					// The background task only posts back to the UI thread, so saving, the storage
					// lookup and starting uploads all run on the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setControlVisible(true);
							//更新自动备份电量开关
							saveData(true, ckbBattery.isChecked());
							getStorageInfo();
							UploadQueueManager.getInstance().startUploadTask(getApplicationContext());
						}
					});
				}
			});
		}
	}
	
}
