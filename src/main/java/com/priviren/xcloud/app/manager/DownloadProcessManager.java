/*
 * Adds cloud download tasks to a router for a list of H5Data items and reports the results through
 * dialogs and toasts. The constructors build processQueue once. download() shows a non-cancelable
 * progress dialog, checks storage on a worker thread, then polls the first step. Each check step
 * that passes polls and runs the next, so steps run in queue order on that one worker thread, and
 * a failing step closes the progress dialog and shows its own tip. Result handlers post UI work
 * through activity.runOnUiThread and, when ttype is set, report successes with CountAPI on a new
 * thread.
 */
package com.priviren.xcloud.app.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.H5Data;
import com.priviren.xcloud.app.tools.CheckDiskFormat;
import com.priviren.xcloud.app.tools.DownloadUtil;
import com.priviren.xcloud.app.widget.activity.ScanTFcardFileActivity;
import com.priviren.xcloud.app.widget.activity.VideoChooseTorrentFileActivity;
import com.priviren.xcloud.app.widget.activity.VideoFindViewActivity;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.CountAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.enumType.TransmisionCode;
import com.priviren.xcloud.model.routerubus.RouterDownloadResult;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.XLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadProcessManager {
	/**
	 * Items to add. Their indexes line up with the TaskState list built by AddXcloudMultipleTask,
	 * and addMultipleTaskResultTip may replace this list with only the failed items.
	 */
	private List<H5Data> taskDataList;
	
	private Activity activity;
	/**
	 * Steps left to run. Each poll removes a step, so the chain runs once per manager, and a
	 * second download() call only runs steps not yet polled.
	 */
	private Queue<Process> processQueue;
	/**
	 * Progress or result dialog owned by this manager. showTipDialog dismisses the previous one
	 * before replacing it, and closeDialog dismisses it.
	 */
	private XAlertDialog mAlertDialog;
	// 存储空间不足，建议进行清理dialog
	private XAlertDialog mTfcardFullDialog;
	private AnimationDrawable loadingAnim;
	/**
	 * Values accepted as showTipDialog's iconId. Any other value shows no left icon.
	 */
	private final int SUCCESS_TIP_DRAWABLE = 1; //成功的图片
	private final int FAIL_TIP_DRAWABLE = 2; //失败的图片
	private final int NO_TIP_DRAWABLE = -1; //没有图片
	private final int RESTART_XUNLEI = 3;

	/**
	 * account, vid and ttype are set only by the four-argument constructor. With the two-argument
	 * one ttype stays null, so the CountAPI report is skipped.
	 */
	private String account;
	private String vid;
	private String ttype;
	/**
	 * 云下载
	 * @param activity
	 * @param taskDataList
	 */
	public DownloadProcessManager(Activity activity,List<H5Data> taskDataList){
		this.activity = activity;
		this.taskDataList = taskDataList;
		initProcessQueue();
	}

	public DownloadProcessManager(Activity activity,List<H5Data> taskDataList,String ttype,String vid){
		this.activity = activity;
		this.taskDataList = taskDataList;
		this.ttype=ttype;
		this.vid=vid;
		// Global must hold a user here, because getUserName is called on getUser() directly.
		Global global=Global.getInstance();
		this.account = global.getUser().getUserName();
		initProcessQueue();
	}
	
	private void initProcessQueue(){
		processQueue = new LinkedList<Process>();
		XLog.d("小云下载VideoFindViewActivity");
		// Order matters: format check, then free-space check, then the add step, since each check
		// polls the next step only when it passes.
		if(activity instanceof VideoFindViewActivity){//只有从影片简介界面来的下载才需要在添加任务之前检查磁盘格式和剩余空间
		processQueue.add(new CheckDiskFormatProcess()); 
		processQueue.add(new CheckRemainDiskProcess());
		}
		// An empty list takes the multiple-task branch. Its loop adds nothing, and
		// addMultipleTaskResultTip then only closes the progress dialog.
		if(taskDataList.size() == 1){
			processQueue.add(new AddXcloudSingleTask());
		} else{
			processQueue.add(new AddXcloudMultipleTask());
		}
	}
	
	/**
	 * 进行迅雷云下载
	 */
	public void download(){
	XLog.i(">>>>>>>>>>>download");
	showTipDialog(activity.getString(R.string.xunlei_addtask_tip), NO_TIP_DRAWABLE, false, false);
	// The storage query and router calls run on a ThreadManager worker, and only UI work is posted
	// back.
	ThreadManager.getInstance().excuteTask(new Runnable() {
		@Override
		public void run() {
		if(checkStorageProcess()) {
			if(processQueue.size() != 0) {
				processQueue.poll().operate();
			}
		} else {
			// checkStorageProcess has already posted its own tip, so only the progress dialog is
			// closed here.
			closeDialog();
		}
		}
	});
	}
	
	/**
	 * 检查存储设备状态，不可用时在界面上提示
	 * @return 存储设备是否可用
	 */
	public boolean checkStorageProcess(){
		XLog.i(">>>>>>>>>>>CheckStorageProcess");
		// Returns false at once, while the tip is posted to the UI thread and shown later.
		// Statuses with no case of their own fall to default and show download_no_tfcard.
		final RouterCommonCode.StorageDeviceStatus status = DownloadUtil.isUseableStorage();
		if(status != RouterCommonCode.StorageDeviceStatus.WORKING){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int resID = R.string.download_no_tfcard;
					switch(status){
					case FULL:
						// FULL reuses the low-disk tip, so the user gets the same clean-up dialog
						// as after a failed space check.
						addSingleTaskResultTip(TaskState.LOWDISK);
						break;
					case REDONLY:
					case FULL_AND_REDONLY:
						resID = R.string.download_tfcard_readonly;
						CheckDiskFormat.showDialog(activity, resID);
						break;
					case NOMAXPATION:
						resID = R.string.download_tfcard_nomaxpa;
						XToast.showToast(resID, 5000);
						break;
					case UBUSERROR:
						resID = R.string.download_tfcard_error;
						XToast.showToast(resID, 5000);
						break;
					case OTHER:
						resID = R.string.string_sdcard_other;
						showMessage(resID);
						break;
					default:
						XToast.showToast(resID, 5000);
						break;
					}
				}
			});
			return false;
		}
		return true;
	}
	
	class CheckDiskFormatProcess extends Process{

		@Override
		protected void operate() {
			XLog.i(">>>>>>>>>>>CheckDiskFormatProcess");
			// Gathers every item's size string and lets CheckDiskFormat judge them together. A
			// false result stops the chain before any task is added.
			List<String> fileSizes = new ArrayList<String>();
			int count = taskDataList.size();
			for(int i = 0; i < count; i++){
				fileSizes.add(taskDataList.get(i).getSize());
			}
			boolean isCanDown= CheckDiskFormat.checkDiskFormat1(fileSizes);
			if (!isCanDown) {
				XLog.d("检查磁盘提示：该磁盘不能下载大于4G的文件哦");
				closeDialog();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CheckDiskFormat.showDialog(activity, R.string.string_sdcard_formattype1);
				}
				});
			} else if(processQueue.size() != 0){
				processQueue.poll().operate();
			}
		}
		
	}
	
	class CheckRemainDiskProcess extends Process{

		@Override
		protected void operate() {
			TFCard downloadCard = DownloadUtil.getDownloadCard();
			// With no download card the chain stops with a toast.
			if(downloadCard == null){
				closeDialog();
				XToast.showToast(R.string.router_usb_no_sd_label_xunlei, 3000);
				return;
			}else{
				// The need is the sum of transFileSize over all items. For example, sizes
				// converting to 3000 and 2000 need 5000, so with getFree() at 4000 the low-disk
				// tip is shown and nothing is added.
				long needDisk = 0L;
				int count = taskDataList.size();
				for(int i = 0; i < count; i++){
					needDisk += CheckDiskFormat.transFileSize(taskDataList.get(i).getSize());
				}
				XLog.d(">>>>>>>>>>>CheckRemainDisk下载列表总大小为" + needDisk);
				XLog.i(">>>>>>>>>>>CheckRemainDisk=" + downloadCard.getFree());
				if(downloadCard.getFree() < needDisk){
					XLog.d(">>>>>>>>>>>CheckRemainDisk提示磁盘空间不足");
					closeDialog();
					addSingleTaskResultTip(TaskState.LOWDISK);
				} else if(processQueue.size() != 0){
					processQueue.poll().operate();
				}
			}
		}
		
	}
	
	class AddXcloudMultipleTask extends Process{

		@Override
		protected void operate() {
			XLog.i(">>>>>>>>>>>AddXcloudMultipleTask");
			List<TaskState> taskStates = new ArrayList<TaskState>();
			TaskState state;
			int count = taskDataList.size();
			// One router call per item, each with the type detected from its own URL. The loop
			// keeps going after failures, so every item gets a TaskState at its index.
			for(int i = 0; i < count; i++){
				TransmisionCode.DownloadType downloadType = DownloadUtil.getXcloudDownloadType(taskDataList.get(i).getUrl());
				RouterDownloadResult result = UBusAPI.addDownloadTask(taskDataList.get(i).getUrl(), "", downloadType);
				state = DownloadUtil.getXcloudDownloadResult(result);
				taskStates.add(state);
			}
			addMultipleTaskResultTip(taskStates);
		}
		
	}
	
	class AddXcloudSingleTask extends Process{

		@Override
		protected void operate() {
			XLog.i(">>>>>>>>>>>AddXcloudSingleTask");
			RouterDownloadResult result;
			TaskState state;
			TransmisionCode.DownloadType downloadType;
			String url = "";
			// From the torrent chooser, the first item's url holds a local file path, and the file
			// contents go to the router Base64-encoded as a BT task. If reading throws, url stays
			// empty and the add still runs.
			if(activity instanceof VideoChooseTorrentFileActivity){
				try {
					url = encodeBase64File();
				} catch (Exception e) {
					e.printStackTrace();
				}
				downloadType = TransmisionCode.DownloadType.BtType;
			} else {
				// Otherwise only the first item is used, and its type is detected from the URL.
				url = taskDataList.get(0).getUrl();
				downloadType = DownloadUtil.getXcloudDownloadType(url);
			}
			XLog.d("AddXcloudSingleTask下载URL为"+url);
			result = UBusAPI.addDownloadTask(url, "", downloadType);
			state = DownloadUtil.getXcloudDownloadResult(result);
			addSingleTaskResultTip(state);
		}
		
	}
	
	public String encodeBase64File() throws Exception {  
		// Reads the whole file into one buffer sized by file.length() cast to int. It returns the
		// buffer encoded with Base64.DEFAULT, which inserts line breaks.
		File file = new File(taskDataList.get(0).getUrl());  
        FileInputStream inputFile = new FileInputStream(file);  
        byte[] buffer = new byte[(int)file.length()];  
        inputFile.read(buffer);  
        inputFile.close();  
        return Base64.encodeToString(buffer, Base64.DEFAULT);  
	}  
	
	/**
	 * 显示提示框
	 * @param message
	 * @param calcelable
	 * @param isAnim
	 */
	public void showTipDialog(final String message, final int iconId, final boolean calcelable, final boolean isAnim) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any dialog still showing is dismissed first, so only one manager dialog is on
				// screen at a time.
				if(mAlertDialog != null && mAlertDialog.isShowing()){
					mAlertDialog.dismiss();
				}
				XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(activity);
				// With isAnim the message is ignored and the loading layout's frame animation is
				// started. loadingAnim keeps it so closeDialog can stop it.
				if(isAnim) {
					View contentView = getDialogContent();
					ImageView img = (ImageView) contentView.findViewById(R.id.img_dian);
					loadingAnim = (AnimationDrawable) img.getBackground();
					loadingAnim.start();
					mBuilder.setContentView(contentView);
				} else {
					mBuilder.setMessage(message);
				}
				switch(iconId){
				case SUCCESS_TIP_DRAWABLE:
					mBuilder.setLeftDrawable(R.mipmap.succeed);
					break;
				case FAIL_TIP_DRAWABLE:
					mBuilder.setLeftDrawable(R.mipmap.fail);
					break;
				case NO_TIP_DRAWABLE:
					break;
				}
				mAlertDialog = mBuilder.create();
				// The one flag controls both back-key cancel and outside-touch dismissal.
				mAlertDialog.setCancelable(calcelable);
				mAlertDialog.setCanceledOnTouchOutside(calcelable);
				mAlertDialog.show();
			}
		});
	}
	
	private View getDialogContent() {
		LayoutInflater inflater = LayoutInflater.from(Global.getInstance().getApplicationContext());
		View contentView = inflater.inflate(R.layout.dialog_loading_layout, null);
		return contentView;
	}
	
	private void closeDialog(){
		// Posted to the UI thread, so worker-thread steps can call it directly.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAlertDialog != null && mAlertDialog.isShowing()){
					mAlertDialog.dismiss();
				}
				if(loadingAnim != null) {
					loadingAnim.stop();
				}
			}
		});
	}
	
	public void failDownloadDlg(){
		// Not posted through runOnUiThread. Here it is reached only from
		// addMultipleTaskResultTip's UI runnable.
		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(activity);
		mBuilder.setMessage(activity.getString(R.string.video_download_fail));
		mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
				showTipDialog(activity.getString(R.string.xunlei_addtask_tip), NO_TIP_DRAWABLE, false, false);
				// Retry runs on a ThreadManager worker thread. It re-adds only the items in
				// taskDataList, which addMultipleTaskResultTip has already cut down to the failed
				// tasks.
				ThreadManager.getInstance().excuteTask(new Runnable() {
					@Override
					public void run() {
						new AddXcloudMultipleTask().operate();
					}
				});
			}
		});
		XAlertDialog dlg = mBuilder.create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	
	public void tfCardFullDlg(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(activity);
				mBuilder.setMessage(activity.getString(R.string.tfcard_full));
				mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no network the dialog stays open and only a toast appears.
						// Otherwise it closes and opens ScanTFcardFileActivity.
						if(NetWorkUtil.getNetStatus(activity) == CommonCode.NetworkType.NONE){
							XToast.showToast(R.string.no_network, Toast.LENGTH_SHORT);
						}else{
							dialog.dismiss();				
							
							Intent intent = new Intent(activity,ScanTFcardFileActivity.class);
							activity.startActivity(intent);
						}
					}
				});
				// Kept so later low-disk tips can reshow this dialog instead of building another.
				mTfcardFullDialog = mBuilder.create();
				mTfcardFullDialog.setCanceledOnTouchOutside(false);
				mTfcardFullDialog.show();
			}
		});
	}
	
	public void showMessage(final int sid){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(activity);
				mBuilder.setMessage(activity.getString(sid));
				mBuilder.setPositiveButton(R.string.global_i_known_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				// Shares mTfcardFullDialog with tfCardFullDlg, so a later low-disk tip reshows
				// whichever of the two dialogs was built last.
				mTfcardFullDialog = mBuilder.create();
				mTfcardFullDialog.setCanceledOnTouchOutside(false);
				mTfcardFullDialog.show();
			}
		});
	}
	
	/**
	 * 迅雷云下载，对单个下载任务结果进行提示
	 * @param taskState
	 */

	public void addSingleTaskResultTip(final TaskState taskState){
		// Closes the progress dialog before the result is shown.
		closeDialog();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(taskState == TaskState.OUTFAT32){
					XLog.d("addSingleTaskResultTip该磁盘不能下载大于4G的文件哦");
					CheckDiskFormat.showDialog(activity,R.string.string_sdcard_formattype1);
				}else if(taskState == TaskState.LOWDISK){
					XLog.d("addSingleTaskResultTip磁盘空间不足，建议进行清理");
					// A built dialog that is hidden is shown again. If none exists, or it is
					// already showing, a new one is built.
					if(mTfcardFullDialog!=null&&!mTfcardFullDialog.isShowing()){
						mTfcardFullDialog.show();
					}else{
						tfCardFullDlg();
					}
				}else {
					XLog.d("showDownResultTipDig结果提示");
					DownloadUtil.showDownResultTipDig(activity, taskState);
				}
				// Only a SUCCESS with a non-empty ttype is reported, on its own thread outside the
				// UI thread.
				if(taskState == TaskState.SUCCESS&&!TextUtils.isEmpty(ttype)){
					new Thread(new Runnable() {
						@Override
						public void run() {
							CountAPI.videoDownloadCount(account, ttype, vid);
						}
					}).start();
				}
			}
		});
	}

	/**
	 * 迅雷云下载，对多个下载任务结果进行提示
	 * @param taskStates
	 */
	public void addMultipleTaskResultTip(final List<TaskState> taskStates){
		closeDialog();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				List<H5Data> failTaskList = new ArrayList<H5Data>();
				List<H5Data> repeatTaskList = new ArrayList<H5Data>();
				int fialByLowdisk = 0;
				int count = taskStates.size();
				int successCount =0;
				// States match items by index. Example: states SUCCESS, ADDEXISTTASK, FAIL for
				// items a, b, c give successCount 1, repeat list [b] and fail list [c], so the
				// exists toast and the retry dialog for c both appear.
				for(int i = 0; i < count; i++){
					if(taskStates.get(i) != TaskState.SUCCESS){
						if(taskStates.get(i) == TaskState.ADDEXISTTASK){
							repeatTaskList.add(taskDataList.get(i));
						} else if(taskStates.get(i) == TaskState.LOWDISK){
							fialByLowdisk++;
						} else {
							failTaskList.add(taskDataList.get(i));
						}
					} else {
						successCount++;
					}
				}
				// A combined result dialog appears only when no item failed or repeated, and it
				// uses the first state alone. For example, states LOWDISK, SUCCESS show the
				// LOWDISK result plus the full-card dialog.
				if(taskStates.size() != 0 && failTaskList.size() == 0 && repeatTaskList.size() == 0){
					DownloadUtil.showDownResultTipDig(activity, taskStates.get(0));
				}
				if(repeatTaskList.size() != 0){
					XToast.showToast(R.string.xunlei_task_exist, Toast.LENGTH_SHORT);
				}
				if(fialByLowdisk != 0){
					if(mTfcardFullDialog!=null&&!mTfcardFullDialog.isShowing()){
						mTfcardFullDialog.show();
					}else{
						tfCardFullDlg();
					}
				}
				if(failTaskList.size() != 0){
					taskDataList = failTaskList;
					failDownloadDlg();
				}
				// Reported once per batch, not once per successful item.
				if(successCount!=0&&!TextUtils.isEmpty(ttype)){
					new Thread(new Runnable() {
						@Override
						public void run() {
							CountAPI.videoDownloadCount(account, ttype, vid);
						}
					}).start();
				}
			}
		});
	}

	/**
	 * One step of the chain. operate runs on the worker thread and must poll and run the next step
	 * itself for the chain to continue.
	 */
	abstract class Process{
		
		abstract protected void operate();
	
	}
	
	public enum TaskState{
		 /**
		  * Each constant carries a message text as its value.
		  */
		 DISABLEURL("输入的地址无效，请修改后重试！"), SUCCESS("任务添加成功"), PROBLEM("存在失败任务"), FAIL("抱歉，任务添加失败"), EXCEPTION("任务添加异常"), 
		 LOWDISK("磁盘空间不足"), NOTASK("任务列表为空"), OUTFAT32("下载文件过4G且为FAT32格式"), ANALYZEFail("BT文件解析失败"),ADDEXISTTASK("已经存在相同的下载任务"),
		 TOKENEXPIRE("集成token过期"),TASKEXCEEDSLIMIT("当前已添加过150条下载任务，请下载完成后再继续添加。"),OtherErrorInfo("");
		private String value;
		
		private TaskState(String value){
			this.value = value;
		}
		
		/**
		 * Linear search over the message texts. Returns null when no constant matches.
		 */
		public static TaskState getObjByValue(String value){
			for(TaskState type : values()){
				if(type.value.equals(value)){
					return type;
				}
			}
			return null;
		}
		
		public String getValue(){
			return value;
		}
		
		// 只修改OtherErrorInfo的提示内容
		public void setValue(String value){
			// Writes OtherErrorInfo no matter which constant it is called on. Enum constants are
			// single instances, so every later read sees the new text.
			OtherErrorInfo.value = value;
		}
		
	} 
}
