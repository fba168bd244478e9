/*
 * Shows and changes the QoS speed limit of one router client, picked by the IP in the intent extra
 * "qosDeviceIp". On every resume a loading dialog is shown and a worker thread reads the router's
 * speed-test state. Only a finished test (state 5) stores the WAN upload and download speeds,
 * shows them, and then finds the matching device in the smart-QoS list and keeps it in
 * curQosDevice. The screen then shows either the preset percentages or the manual seekbars for
 * that device. Preset clicks and seekbar releases send new percentages to the router on a worker
 * thread, then redraw from curQosDevice.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceModel;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceResponse;
import com.priviren.xcloud.model.routerubus.SpeedTestResponse;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 智能 qos 设置页面
 */
public class RouterPhoneDetailsQosActivity extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * 路由器所有设备之中选中的设备的IP
	 */
	private String qosDeviceIp;
	/**
	 * 当前控制的设备，与界面所展示的为同一台设备
	 */
	private SmartQosDeviceModel curQosDevice;
	/**
	 * 自定义限速的seekbar的readme textview
	 */
	private TextView downloadSeekBarText, uploadSeekBarText;
	/**
	 * Preset area and seekbar area. showCurDeviceAutoQosSpeed and showManualOrAutoLayout keep
	 * exactly one of them visible.
	 */
	private LinearLayout autoQosSetLayout, manualQosSetLayout;
	/**
	 * 自定义限速开关按钮
	 */
	private CheckBox manualQosSpeedBtn;
	/**
	 * Progress on both bars is a percentage of the matching WAN speed, and it is sent to the
	 * router as that percentage string.
	 */
	private SeekBar uploadSeekBar, downloadSeekBar;
	/**
	 * 展示seekbar对应的上传下载速率的readme textview
	 */
	private TextView seekBarDownloadSpeed, seekBarUploadSpeed;
	/**
	 * 设置wan口的上传下载速度的layout
	 */
	private RelativeLayout setWanSpeedLayout;
	/**
	 * 20%、40%、60%、80%的限速按钮及其被选中时的图标
	 */
	private RelativeLayout limitTwentyPercentLayout, limitFortyPercentLayout,
			limitSixtyPercentLayout, limitEightyPercentLayout;
	/**
	 * At most one of these is visible: the one whose value equals both the upload and download
	 * percent of curQosDevice.
	 */
	private ImageView limitTwentyPercentSelectedIcon,
			limitFortyPercentSelectedIcon, limitSixtyPercentSelectedIcon,
			limitEightyPercentSelectedIcon;
	/**
	 * 在读取wan口上传下载速度的加载界面
	 */
	private XProgressDialog initProgressDialog;
	/**
	 * 正在设置qos的加载界面
	 */
	private XProgressDialog qosDialog;
	/**
	 * Hold the WAN speeds formatted by showWanUploadAndDownloadSpeed. The raw values stay in the
	 * two doubles below for the seekbar math.
	 */
	private TextView wanUpLoadSpeedTvx, wanDownloadSpeedTvx;
	// 路由器设备wan口上传速度
	private double wanUploadSpeed;
	// 路由器设备wan口下载速度
	private double wanDownloadSpeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_phon_details_qos_layout);
		setToolbarTitle(R.string.qos_set_device_speed);
		// Views and listeners are bound once here. Data loading is left to onResume.
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that coming back from the WAN-speed screen shows the
		// newly measured speeds.
		initData();
	}

	private void initView() {
		setWanSpeedLayout = (RelativeLayout) findViewById(R.id.setWanSpeedLayout);
		autoQosSetLayout = (LinearLayout) findViewById(R.id.autoQosSetLayout);
		manualQosSetLayout = (LinearLayout) findViewById(R.id.manualQosSetLayout);
		uploadSeekBar = (SeekBar) findViewById(R.id.uploadSeekBar);
		downloadSeekBar = (SeekBar) findViewById(R.id.downloadSeekBar);
		seekBarDownloadSpeed = (TextView) findViewById(R.id.seekBarDownloadSpeed);
		seekBarUploadSpeed = (TextView) findViewById(R.id.seekBarUploadSpeed);
		wanUpLoadSpeedTvx = (TextView) findViewById(R.id.wanUpLoadSpeedTvx);
		wanDownloadSpeedTvx = (TextView) findViewById(R.id.wanDownloadSpeedTvx);
		manualQosSpeedBtn = (CheckBox) findViewById(R.id.manualQosSpeedBtn);
		limitTwentyPercentLayout = (RelativeLayout) findViewById(R.id.limitTwentyPercentLayout);
		limitFortyPercentLayout = (RelativeLayout) findViewById(R.id.limitFortyPercentLayout);
		limitSixtyPercentLayout = (RelativeLayout) findViewById(R.id.limitSixtyPercentLayout);
		limitEightyPercentLayout = (RelativeLayout) findViewById(R.id.limitEightyPercentLayout);
		limitTwentyPercentSelectedIcon = (ImageView) findViewById(R.id.limitTwentyPercentSelectedIcon);
		limitFortyPercentSelectedIcon = (ImageView) findViewById(R.id.limitFortyPercentSelectedIcon);
		limitSixtyPercentSelectedIcon = (ImageView) findViewById(R.id.limitSixtyPercentSelectedIcon);
		limitEightyPercentSelectedIcon = (ImageView) findViewById(R.id.limitEightyPercentSelectedIcon);
		downloadSeekBarText = (TextView) findViewById(R.id.downloadSeekText);
		uploadSeekBarText = (TextView) findViewById(R.id.uploadSeekText);
	}

	private void initEvent() {
		limitTwentyPercentLayout.setOnClickListener(this);
		limitFortyPercentLayout.setOnClickListener(this);
		limitSixtyPercentLayout.setOnClickListener(this);
		limitEightyPercentLayout.setOnClickListener(this);
		uploadSeekBar.setOnSeekBarChangeListener(this);
		downloadSeekBar.setOnSeekBarChangeListener(this);
		manualQosSpeedBtn.setOnClickListener(this);
		setWanSpeedLayout.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// qosDeviceIp stays null if the extra is missing, and then no device in the list can
			// match.
			qosDeviceIp = intent.getStringExtra("qosDeviceIp");
		}
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built only when none is referenced, so repeated resumes do not
				// stack dialogs. It is dismissed and nulled in getCurQosDevice.
				if (initProgressDialog == null) {
					initProgressDialog = new XProgressDialog(
							global.getCurActivity());
					initProgressDialog
							.setMessage(R.string.phone_detail_gaining_config);
					// 设置加载框的延迟时间，如果30秒后没有结束并且超时，则会提示超时
					initProgressDialog.setTimeout(30);
					initProgressDialog.setCancelable(false);
					// Dialog size is a fraction of the screen. For example, a 1080x1920 screen
					// gives int casts of 356.4 and 345.6, so 356x345.
					initProgressDialog.setWindowSize(
							(int) (ScreenUtils.getScreenWidth(global
									.getCurActivity()) * 0.33f),
							(int) (ScreenUtils.getScreenHeigth(global
									.getCurActivity()) * 0.18f));
					initProgressDialog.setCanceledOnTouchOutside(false);
					initProgressDialog
							.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {

								@Override
								public void onTimeOut(boolean isTimeOut) {
									if (isTimeOut) {
										XToast.showToast(
												R.string.phone_detail_gain_config_fail,
												Toast.LENGTH_SHORT);
									}
								}

							});
					initProgressDialog.show();
				}
			}
		});
		// Runs right after posting the dialog runnable, without waiting for the dialog to appear.
		getWanSpeed();
	}

	/**
	 * 获取路由器 wan 口上传下载速率
	 */
	private void getWanSpeed() {
		// The UBus calls run on the ThreadManager pool, and every UI change from here is posted
		// back with runOnUiThread.
		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {
				SpeedTestResponse speedTestResponse = UBusAPI
						.getSpeedtestState();
				if (speedTestResponse != null) {
					// Only state 5 goes on. A null response or any other state leaves the loading
					// dialog up until its 30-second timeout toast, and no device is looked up.
					switch (speedTestResponse.getState()) {
					case 5:
						wanUploadSpeed = speedTestResponse.getUpband();
						wanDownloadSpeed = speedTestResponse.getDownband();
						showWanUploadAndDownloadSpeed(wanUploadSpeed,
								wanDownloadSpeed);
						// Called on this same worker thread, so the device-list request also stays
						// off the UI thread.
						getCurQosDevice();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Treats the raw value divided by 8 as KB/s, and also divides by 1024 once that is over 1024.
	 * For example, 16384 gives 2048 KB, so it shows "2.0 MB/s". 800 shows "100.0 KB/s", and any
	 * value below 1 shows zero KB/s.
	 */
	private void showWanUploadAndDownloadSpeed(final double upload,
			final double download) {
		global.getCurActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DecimalFormat df = new DecimalFormat("#.0");
				if ((upload / 8) > 1024) {
					wanUpLoadSpeedTvx.setText(df.format((upload / 1024) / 8)
							+ " MB/s");
				} else if (upload < 1) {
					wanUpLoadSpeedTvx.setText(0.0 + " KB/s");
				} else {
					wanUpLoadSpeedTvx.setText(df.format(upload / 8) + " KB/s");
				}
				if ((download / 8) > 1024) {
					wanDownloadSpeedTvx.setText(df
							.format((download / 1024) / 8) + " MB/s");
				} else if (download < 1) {
					wanDownloadSpeedTvx.setText(df.format(0.0) + " KB/s");
				} else {
					wanDownloadSpeedTvx.setText(df.format(download / 8)
							+ " KB/s");
				}
			}
		});
	}

	/**
	 * Runs on the worker thread from getWanSpeed.
	 */
	private void getCurQosDevice() {
		SmartQosDeviceResponse smartQosDeviceResponse = UBusAPI
				.getSmartqosDevice();
		// The loading dialog is dismissed before the result is checked, so success and failure
		// both end it.
		if (initProgressDialog != null && initProgressDialog.isShowing()) {
			initProgressDialog.dismiss();
			initProgressDialog = null;
		}
		// A missing response or a non-zero status stops here, and the controls keep whatever they
		// last showed.
		if (smartQosDeviceResponse == null
				|| smartQosDeviceResponse.getStatus() != 0) {
			XToast.showToast(R.string.phone_detail_gain_info_fail,
					Toast.LENGTH_SHORT);
			return;
		}
		// An empty or null list ends the method with no message.
		if (smartQosDeviceResponse.getSmartQosDeviceList() != null
				&& smartQosDeviceResponse.getSmartQosDeviceList().size() > 0) {
			List<SmartQosDeviceModel> smartQosDeviceList = smartQosDeviceResponse
					.getSmartQosDeviceList();
			int size = smartQosDeviceList.size();
			// Takes the first entry whose non-null IP equals qosDeviceIp.
			for (int i = 0; i < size; i++) {
				if (smartQosDeviceList.get(i).getIp() != null
						&& smartQosDeviceList.get(i).getIp()
								.equals(qosDeviceIp)) {
					curQosDevice = smartQosDeviceList.get(i);
					break;
				}
			}
			if (curQosDevice != null) {
				showCurDeviceAutoQosSpeed();
			} else {
				// 设备不在线则无法进行流量控制
				XToast.showToast(R.string.phone_detail_fail_by_device_offline,
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Redraws on the UI thread and does nothing unless enable is "1". Presets match only when
	 * upload and download hold the same value of 20, 40, 60 or 80. 100/100 keeps the preset area
	 * with no icon selected. Any other pair, such as 30/50 or 40/60, switches to the manual area
	 * with the switch checked.
	 */
	private void showCurDeviceAutoQosSpeed() {
		global.getCurActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (curQosDevice != null) {
					if (curQosDevice.getEnable().equals("1")) {
						if (curQosDevice.getUpercent().equals("20")
								&& curQosDevice.getDpercent().equals("20")) {
							limitTwentyPercentSelectedIcon
									.setVisibility(View.VISIBLE);
							limitFortyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitSixtyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitEightyPercentSelectedIcon
									.setVisibility(View.GONE);
							autoQosSetLayout.setVisibility(View.VISIBLE);
							manualQosSetLayout.setVisibility(View.GONE);
							manualQosSpeedBtn.setChecked(false);
						} else if (curQosDevice.getUpercent().equals("40")
								&& curQosDevice.getDpercent().equals("40")) {
							limitTwentyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitFortyPercentSelectedIcon
									.setVisibility(View.VISIBLE);
							limitSixtyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitEightyPercentSelectedIcon
									.setVisibility(View.GONE);
							autoQosSetLayout.setVisibility(View.VISIBLE);
							manualQosSetLayout.setVisibility(View.GONE);
							manualQosSpeedBtn.setChecked(false);
						} else if (curQosDevice.getUpercent().equals("60")
								&& curQosDevice.getDpercent().equals("60")) {
							limitTwentyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitFortyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitSixtyPercentSelectedIcon
									.setVisibility(View.VISIBLE);
							limitEightyPercentSelectedIcon
									.setVisibility(View.GONE);
							autoQosSetLayout.setVisibility(View.VISIBLE);
							manualQosSetLayout.setVisibility(View.GONE);
							manualQosSpeedBtn.setChecked(false);
						} else if (curQosDevice.getUpercent().equals("80")
								&& curQosDevice.getDpercent().equals("80")) {
							limitTwentyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitFortyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitSixtyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitEightyPercentSelectedIcon
									.setVisibility(View.VISIBLE);
							autoQosSetLayout.setVisibility(View.VISIBLE);
							manualQosSetLayout.setVisibility(View.GONE);
							manualQosSpeedBtn.setChecked(false);
						} else if (curQosDevice.getUpercent().equals("100")
								&& curQosDevice.getDpercent().equals("100")) {
							limitTwentyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitFortyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitSixtyPercentSelectedIcon
									.setVisibility(View.GONE);
							limitEightyPercentSelectedIcon
									.setVisibility(View.GONE);
							autoQosSetLayout.setVisibility(View.VISIBLE);
							manualQosSetLayout.setVisibility(View.GONE);
							manualQosSpeedBtn.setChecked(false);
						} else {
							// Unequal or non-preset percentages can only come from the seekbars,
							// so the manual area is shown for them.
							manualQosSetLayout.setVisibility(View.VISIBLE);
							autoQosSetLayout.setVisibility(View.GONE);
							manualQosSpeedBtn.setChecked(true);
						}
						// The seekbars are synced in every enabled case, so turning the switch on
						// later already shows the device's current values.
						showCurDeviceManualQosSpeed();
					}
				}
			}
		});
	}

	/**
	 * 显示当前设备对应的自定义上传下载速度
	 */
	private void showCurDeviceManualQosSpeed() {
		// Runs inside the UI runnable of showCurDeviceAutoQosSpeed. Example: wanUploadSpeed 10000
		// at "40" gives 10000 * 0.4 / 8 = 500, shown as "500.0 KB/s".
		DecimalFormat df = new DecimalFormat("#.0");
		if (curQosDevice != null && curQosDevice.getEnable().equals("1")) {
			String uploadPercent = curQosDevice.getUpercent();
			String downloadPercent = curQosDevice.getDpercent();
			double upload = (wanUploadSpeed * (Double.valueOf(uploadPercent) / 100))
					/ (double) 8;
			double download = (wanDownloadSpeed * (Double
					.valueOf(downloadPercent) / 100)) / (double) 8;
			if (upload > 1024) {
				upload = upload / 1024;
				seekBarUploadSpeed.setText(df.format(upload) + " MB/s");
			} else if (upload < 1) {
				// The "#.0" pattern drops the leading zero (0.5 formats as ".5"), so a "0" is put
				// in front to read "0.5 KB/s".
				seekBarUploadSpeed.setText(0 + df.format(upload) + " KB/s");
			} else {
				seekBarUploadSpeed.setText(df.format(upload) + " KB/s");
			}
			if (download > 1024) {
				download = download / 1024;
				seekBarDownloadSpeed.setText(df.format(download) + " MB/s");
			} else if (download < 1) {
				seekBarDownloadSpeed.setText(0 + df.format(download) + " KB/s");
			} else {
				seekBarDownloadSpeed.setText(df.format(download) + " KB/s");
			}
			// Percent strings must be plain integers here. Double.valueOf above would accept
			// "40.5", but parseInt would throw on it. Setting progress from code reaches
			// onProgressChanged with fromUser false, so the labels are filled in here instead.
			uploadSeekBar.setProgress(Integer.parseInt(uploadPercent));
			downloadSeekBar.setProgress(Integer.parseInt(downloadPercent));
			uploadSeekBarText.setText(uploadSeekBar.getProgress() + "%");
			downloadSeekBarText.setText(downloadSeekBar.getProgress() + "%");
		}
	}

	@Override
	public void onClick(View v) {
		// The four presets send equal upload and download percents. The switch only swaps the
		// layouts locally, and the WAN row opens the speed screen, whose result onResume reads
		// back.
		switch (v.getId()) {
		// 20%的限速按钮
		case R.id.limitTwentyPercentLayout:
			setDeviceQosSpeed("20", "20");
			break;
		// 40%的限速按钮
		case R.id.limitFortyPercentLayout:
			setDeviceQosSpeed("40", "40");
			break;
		// 60%的限速按钮
		case R.id.limitSixtyPercentLayout:
			setDeviceQosSpeed("60", "60");
			break;
		// 80%的限速按钮
		case R.id.limitEightyPercentLayout:
			setDeviceQosSpeed("80", "80");
			break;
		case R.id.manualQosSpeedBtn:
			showManualOrAutoLayout();
			break;
		case R.id.setWanSpeedLayout:
			Intent intent = new Intent(global.getCurActivity(),
					RouterPhoneDetailsQosWanSpeedActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据自定义限速开关切换自定义限速与预设限速的布局
	 */
	private void showManualOrAutoLayout() {
		// Changes visibility only. No request is sent until a preset or seekbar is used.
		if (manualQosSpeedBtn.isChecked()) {
			manualQosSetLayout.setVisibility(View.VISIBLE);
			autoQosSetLayout.setVisibility(View.GONE);
		} else {
			manualQosSetLayout.setVisibility(View.GONE);
			autoQosSetLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setDeviceQosSpeed(final String upload, final String download) {
		// The dialog is posted to the UI thread before the request starts on the pool.
		showDialog(getString(R.string.phone_detail_setting));
		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {
				// With no enabled device, nothing is sent and closeDialog is not called, so only
				// the 30-second timeout ends the dialog.
				if (curQosDevice != null
						&& curQosDevice.getEnable().equals("1")) {
					// The first argument "1" keeps QoS enabled for the device while the
					// percentages change.
					boolean response = UBusAPI.setDeviceSmartqos("1",
							curQosDevice.getIp(), upload, download);
					// On success the model is updated before the redraw, so the screen shows the
					// new values without another request. On failure the redraw uses the old
					// values and undoes what the user just selected.
					if (response) {
						curQosDevice.setUpercent(upload);
						curQosDevice.setDpercent(download);
						showCurDeviceAutoQosSpeed();
						closeDialog();
						// 修改成功
						XToast.showToast(R.string.phone_detail_set_success,
								Toast.LENGTH_SHORT);
					} else {
						showCurDeviceAutoQosSpeed();
						closeDialog();
						XToast.showToast(R.string.phone_detail_set_fail1,
								Toast.LENGTH_SHORT);
					}
				}
			}

		});
	}

	/**
	 * 显示数据加载的dialog
	 */
	private void showDialog(final String msg) {
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built only when none exists, so a message passed while one is open
				// is ignored.
				if (qosDialog == null) {
					qosDialog = new XProgressDialog(global.getCurActivity());
					qosDialog.setMessage(msg);
					// 设置加载框的延迟时间，如果30秒后没有结束并且超时，则会提示超时
					qosDialog.setTimeout(30);
					qosDialog.setCancelable(false);
					qosDialog.setWindowSize(
							(int) (ScreenUtils.getScreenWidth(global
									.getCurActivity()) * 0.33f),
							(int) (ScreenUtils.getScreenHeigth(global
									.getCurActivity()) * 0.18f));
					qosDialog.setCanceledOnTouchOutside(false);
					qosDialog
							.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {

								@Override
								public void onTimeOut(boolean isTimeOut) {
									if (isTimeOut) {
										XToast.showToast(
												R.string.phone_detail_set_fail1,
												Toast.LENGTH_SHORT);
									}
								}

							});
					qosDialog.show();
				}
			}
		});
	}

	/**
	 * 关闭dialog
	 */
	private void closeDialog() {
		global.getCurActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Nulling the field lets the next showDialog build a fresh dialog.
				if (qosDialog != null && qosDialog.isShowing()) {
					qosDialog.dismiss();
					qosDialog = null;
				}
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags refresh the live preview. Calls to setProgress from code come back with
		// fromUser false and are skipped.
		if (fromUser) {
			DecimalFormat df = new DecimalFormat("#.0");// 格式化小数，保留一位小数
			if (seekBar.getId() == R.id.uploadSeekBar) {
				// Progress 0 is raised to 1%, so the lowest limit that can be sent is 1. The 1%
				// preview always uses KB/s.
				if (progress == 0) {
					uploadSeekBarText.setText(1 + "%");
					uploadSeekBar.setProgress(1);
					double upload = (wanUploadSpeed * (double) 0.01) / 8;
					if (upload < 1) {
						seekBarUploadSpeed.setText(0 + df.format(upload)
								+ " KB/s");
					} else {
						seekBarUploadSpeed.setText(df.format(upload) + " KB/s");
					}
				} else {
					uploadSeekBarText.setText(progress + "%");
					// Example: wanUploadSpeed 80000 at 25 gives 2500, which is 1024 or more, so
					// 2500 / 1024 ≈ 2.44 shows as "2.4 MB/s".
					double upload = (wanUploadSpeed * (progress / 100.0))
							/ 8;
					if (upload >= 1024) {
						upload = upload / 1024;
						seekBarUploadSpeed.setText(df.format(upload) + " MB/s");
					} else if (upload < 1) {
						seekBarUploadSpeed.setText(0 + df.format(upload)
								+ " KB/s");
					} else {
						seekBarUploadSpeed.setText(df.format(upload) + " KB/s");
					}
				}
			} else if (seekBar.getId() == R.id.downloadSeekBar) {
				if (progress == 0) {
					downloadSeekBarText.setText(1 + "%");
					downloadSeekBar.setProgress(1);
					double download = (wanDownloadSpeed * (double) 0.01) / 8;
					if (download < 1) {
						seekBarDownloadSpeed.setText(0 + df.format(download)
								+ " KB/s");
					} else {
						seekBarDownloadSpeed.setText(df.format(download)
								+ " KB/s");
					}
				} else {
					downloadSeekBarText.setText(progress + "%");
					// Same scaling as the upload branch, applied to wanDownloadSpeed.
					double download = (wanDownloadSpeed * (progress / 100.0))
							/ 8;
					if (download >= 1024) {
						download = download / 1024;
						seekBarDownloadSpeed.setText(df.format(download)
								+ " MB/s");
					} else if (download < 1) {
						seekBarDownloadSpeed.setText(0 + df.format(download)
								+ " KB/s");
					} else {
						seekBarDownloadSpeed.setText(df.format(download)
								+ " KB/s");
					}
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The percent label is shown only while a bar is being dragged.
		if (seekBar.getId() == R.id.uploadSeekBar) {
			uploadSeekBarText.setVisibility(View.VISIBLE);
		} else if (seekBar.getId() == R.id.downloadSeekBar) {
			downloadSeekBarText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Without a matched device there is no IP to send to, so the release ends here.
		if (curQosDevice == null) {
			// 设备不在线则无法进行流量控制
			XToast.showToast(R.string.phone_detail_fail_by_device_offline,
					Toast.LENGTH_SHORT);
			return;
		}
		if (seekBar.getId() == R.id.uploadSeekBar) {
			// Only the dragged direction changes, and the other keeps the model's value. For
			// example, download at "40" with upload released at 70 sends ("70", "40"). After the
			// 0-to-1 raise, getProgress returns 1.
			setDeviceQosSpeed(String.valueOf(seekBar.getProgress()),
					curQosDevice.getDpercent());
		} else if (seekBar.getId() == R.id.downloadSeekBar) {
			setDeviceQosSpeed(curQosDevice.getUpercent(),
					String.valueOf(seekBar.getProgress()));
		}
		downloadSeekBarText.setVisibility(View.GONE);
		uploadSeekBarText.setVisibility(View.GONE);
	}
}
