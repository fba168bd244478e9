/*
 * Shows the details of one router client, picked by the MAC in the launching intent. It lets the
 * user blacklist the client, rename it, and switch its per-device speed limit on or off. While the
 * activity is resumed and the router is connected, ConnectDeviceInfoThread polls the router every
 * 10 seconds and fills the views on the UI thread. For online devices each poll then calls
 * getSpeedTestStatusResponse, which leads to getCurQosDevice (display only) or
 * checkWanSpeedAnReflashUi (apply the limit). Both find the QoS entry by IP and end in
 * showQosDevice or setDeviceQosSwitch. The fields routerOtherSideDevice, cuerQosDevice, the WAN
 * speeds and the isSpeedTesting/isSetDeviceQos flags are shared between ThreadManager tasks and
 * the UI thread. Blacklist and rename results go out on EventBus.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.envent.BlackEvent;
import com.priviren.xcloud.app.domain.envent.DeviceAliasEvent;
import com.priviren.xcloud.app.interfaces.MyThread;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.ProgressDialogTimeOutListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.thirdsrc.enventbus.EventBus;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.datebases.PhoneAliasHelper;
import com.priviren.xcloud.model.PhoneAlias;
import com.priviren.xcloud.model.routerubus.BlackByMacFilterResponse;
import com.priviren.xcloud.model.routerubus.RouterOffLineDeviceListResponse;
import com.priviren.xcloud.model.routerubus.RouterOtherSideDeviceListResponse;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceModel;
import com.priviren.xcloud.model.routerubus.SmartQosDeviceResponse;
import com.priviren.xcloud.model.routerubus.SpeedTestResponse;
import com.priviren.xcloud.model.xcloud.RouterOtherSideDevice;
import com.priviren.xcloud.tools.FileUtil;
import com.priviren.xcloud.tools.StringUtils;
import com.priviren.xcloud.tools.SystemUtil;
import com.lidroid.xutils.exception.DbException;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to three sources. The blacklist checkbox reports checked changes, the rename button and
 * QoS controls report clicks, and global reports router connect/disconnect through
 * OnDeviceConnectChangedListener.
 */
public class RouterPhoneDetailsActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnDeviceConnectChangedListener{

	/**设备名称*/
	private TextView deviceName;
	/**下载速度*/
	private TextView detailsDownloadSpeed;
	/**上传速度*/
	private TextView detailsUploadSpeed;
	/**MAC地址*/
	private TextView macAddress;
	/**IP地址*/
	private TextView ipAddress;
	/**黑名单*/
	private android.widget.CheckBox addBlackListBtn;
	/**修改备注*/
	private android.widget.ImageButton modifyRemarksLayout;
	/**设备类型*/
	private android.widget.ImageView deviceTypeIcon;
	/**手动限速开关*/
	private CheckBox openQosSwitch;
	/**减速设置详情*/
	private RelativeLayout deviceQosDetailsLayout;
	/**手动限速布局*/
	private LinearLayout handQosDetailLayout;
	/** 上传文字显示*/
	private TextView handQosUploadTvx;
	/**下载文字显示*/
	private TextView handQosDownloadTvx;
	/**自动限速文字显示*/
	private TextView autoQosTvx;
	/**分割线*/
	private View qosLine;

	/**
	 * Holds the polling thread while it runs: startConnectDeviceInfo adds it and
	 * stopConnectDeviceInfo removes it.
	 */
	private List<MyThread> threads = new ArrayList<MyThread>();
	private ConnectDeviceInfoThread connectDeviceInfoThread;
	private RouterOtherSideDevice routerOtherSideDevice;
	private String userId;
	private PhoneAliasHelper phoneAliasHelper;
	/**
	 * Lets the rename task, which runs on a ThreadManager thread, reach the activity to post the
	 * new name to the UI thread.
	 */
	private WeakReference<RouterPhoneDetailsActivity> mWeakReferenceActivity;
	//设备是否是在线设备
	private boolean isOnlineDev;
	//是否是当前手机信息
	private boolean isCurrentDevice;
	//是否是有线设备
	private boolean isWire;
	// 黑名单设备的操作进度条对话框
	private XProgressDialog inBlackListDialog;
	//当前设备mac参数
	private String curDeviceMac = "";
	//当前设备的别名
	private String curDeviceAlias = "";
	//设备图标类型
	private int vendorCode;
	//是否正在测试广域网网速
	private boolean isSpeedTesting = false;
	/**
	 * Prompt that offers a WAN speed test before limiting. While it is non-null, a second click on
	 * the switch does not open another prompt; both of its buttons reset it to null.
	 */
	private XAlertDialog xAlertDialog;
	//循环任务是否运行
	private volatile boolean isRunConnectDeviceInfo = true;
	//当前设备限速信息
	private SmartQosDeviceModel cuerQosDevice;
	//当前限速列表
	private List<SmartQosDeviceModel> smartQosDeviceList = new ArrayList<SmartQosDeviceModel>();
	//广域网上传网速
	private double uploadSpeed = 0;
	//广域网下载网速
	private double downloadSpeed = 0;
	//是否打开限速开关
	private boolean isOpenQos = false;
	//Qos弹出框提示
	private XProgressDialog qosDialog;
	//广域网网速测试是否结束
	private boolean isCompleteCheckWanSpeed;
	//是否正在设置限速
	private boolean isSetDeviceQos = false;
	//修改备注对话框
	private XAlertDialog dialog;

	/**
	 * The views must be looked up before initEvent and initData, since both use the view fields
	 * right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_details);
		mWeakReferenceActivity = new WeakReference<RouterPhoneDetailsActivity>(this);
		initViews();
		initEvent();
		initData();
	}

	/**
	 * Polling starts only when connected; otherwise onDeviceConnected starts it once the router
	 * comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (global.isConnected()) {
			startConnectDeviceInfo();
		}
	}

	/**
	 * Stops polling so no router requests run while the screen is hidden; onResume restarts it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopConnectDeviceInfo();
	}

	/**
	 * Closes the alias database helper and removes the connection listener that initEvent
	 * registered, so global no longer calls back into this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (phoneAliasHelper != null) {
			phoneAliasHelper.close();
			phoneAliasHelper = null;
		}
		if (inBlackListDialog != null && inBlackListDialog.isShowing()) {
			inBlackListDialog.dismiss();
		}
		global.unRegisterDeviceConnetionBreakListener(this);
	}

	/**
	 * The QoS switch uses a click listener, not a checked-change listener. So setChecked calls
	 * made by showQosDevice or on failure do not send a new limit request; only a user tap does.
	 */
	private void initEvent() {
		addBlackListBtn.setOnCheckedChangeListener(this);
		modifyRemarksLayout.setOnClickListener(this);
		global.registerOnDeviceConnetionBreakListener(this);
		openQosSwitch.setOnClickListener(this);
		deviceQosDetailsLayout.setOnClickListener(this);
	}

	private void initViews() {
		deviceName = (TextView) findViewById(R.id.deviceName);
		detailsDownloadSpeed = (TextView) findViewById(R.id.detailsDownloadSpeed);
		detailsUploadSpeed = (TextView) findViewById(R.id.detailsUploadSpeed);
		macAddress = (TextView) findViewById(R.id.macAddress);
		ipAddress = (TextView) findViewById(R.id.ipAddress);
		addBlackListBtn = (CheckBox) findViewById(R.id.addBlackListBtn);
		modifyRemarksLayout = (ImageButton) findViewById(R.id.modifyRemarksLayout);
		deviceTypeIcon = (ImageView) findViewById(R.id.deviceTypeIcon);
		openQosSwitch = (CheckBox) findViewById(R.id.openQosSwitch);
		deviceQosDetailsLayout = (RelativeLayout) findViewById(R.id.deviceQosDetailsLayout);
		handQosDetailLayout = (LinearLayout) findViewById(R.id.handQosDetailLayout);
		handQosUploadTvx = (TextView) findViewById(R.id.handQosUploadTvx);
		handQosDownloadTvx = (TextView) findViewById(R.id.handQosDownloadTvx);
		autoQosTvx = (TextView) findViewById(R.id.autoQosTvx);
		qosLine = (View) findViewById(R.id.qosLine);
	}

	/**
	 * Reads the extras "alias", "mac", "tubiao", "is_current_device" and "isWire". A "tubiao" of 0
	 * keeps the layout's default icon; any other value is used as a drawable resource id.
	 */
	private void initData() {
		Intent intent = getIntent();
		// finish() only schedules closing, so execution goes on to the helper and userId setup
		// below. The same holds for the empty-MAC branch.
		if (null == intent) {
			finish();
			XToast.showToast(R.string.router_no_cur_device, Toast.LENGTH_SHORT);
		} else {
			curDeviceAlias = intent.getStringExtra("alias");
			curDeviceMac = intent.getStringExtra("mac");
			vendorCode = intent.getIntExtra("tubiao", 0);
			if (vendorCode != 0){
				deviceTypeIcon.setImageResource(vendorCode);
			}
			isCurrentDevice = intent.getBooleanExtra("is_current_device", false);
			isWire = intent.getBooleanExtra("isWire",false);
			if (TextUtils.isEmpty(curDeviceMac)) {
				XToast.showToast(R.string.router_no_cur_device, Toast.LENGTH_SHORT);
				finish();
			}else{
				macAddress.setText(curDeviceMac);
			}
			if (!TextUtils.isEmpty(curDeviceAlias)) {
				deviceName.setText(curDeviceAlias);
			}
		}
		if (phoneAliasHelper == null) {
			phoneAliasHelper = new PhoneAliasHelper(this);
		}
		// With no logged-in user, userId stays null and the rename dialog refuses every alias.
		if (global.getUser() != null) {
			userId = global.getUser().getUserId();
		}
		setToolbarTitle(R.string.router_device_details);
	}

	@Override
	public void deviceConnetionBreak() {
		// Resets only the views; the polling loop is governed by onPause and the run flag.
		clearUIafterDisConnect();
	}

	@Override
	public void onDeviceConnected() {
		// Safe to call repeatedly: startConnectDeviceInfo starts a new thread only when none is
		// alive.
		startConnectDeviceInfo();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The current phone and wired devices cannot be blacklisted. Unchecking here calls this
		// listener again with false, which sends nothing.
		if (global.isConnected()) {
			if (isCurrentDevice) {
				XToast.showToast(R.string.cur_device_in_black_failth, Toast.LENGTH_SHORT);
				addBlackListBtn.setChecked(false);
				return;
			}
			if (isWire) {
				XToast.showToast(R.string.wire_in_black_failth, Toast.LENGTH_SHORT);
				addBlackListBtn.setChecked(false);
				return;
			}
		}
		// 阻止循环调用
		if (isChecked) {
			if (global.isConnected()) {
				inBlackByMacFilter(curDeviceMac);
			}else{
				XToast.showToast(R.string.router_cur_router_disconnect, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.deviceQosDetailsLayout://限速详情
				if (cuerQosDevice != null && !TextUtils.isEmpty(cuerQosDevice.getIp())) {
					intent = new Intent(global.getCurActivity(), RouterPhoneDetailsQosActivity.class).putExtra("qosDeviceIp", cuerQosDevice.getIp());
				}
				break;
			case R.id.modifyRemarksLayout:// 修改备注名称
				if (global.isConnected()) {
					XAlertDialog.Builder builder = new XAlertDialog.Builder(
							this).setEditMode();
					builder.setTitle(R.string.router_modify_remark)
							.setNegativeButton(R.string.global_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(R.string.global_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											XAlertDialog xDialog = (XAlertDialog) dialog;
											final String phoneAlias = xDialog
													.getEditText().getText()
													.toString().trim();
											// The alias is rejected when it is empty, when no user
											// id is known, when StringUtils.isLegalityInput
											// refuses it, or when it is longer than 27 bytes as
											// counted by StringUtils.getByteCount.
											if (TextUtils.isEmpty(phoneAlias)
													|| TextUtils
													.isEmpty(userId)) {
												XToast.showToast(
														R.string.router_device_alias_null,
														0);
												return;
											} else if(!StringUtils.isLegalityInput(phoneAlias)) {
												XToast.showToast(
														R.string.router_device_alias_error,
														0);
												return;
											}else if(StringUtils.getByteCount(phoneAlias) > 27){
												XToast.showToast(
														R.string.router_device_name_length_msg,
														0);
												return;
											}
											// The router call runs off the UI thread. The name is
											// sent Base64-encoded (flag 0 is Base64.DEFAULT)
											// together with the current MAC.
											ThreadManager.getInstance().excuteTask(new Runnable() {
												@Override
												public void run() {
													String strBase64Name = new String(Base64.encode(phoneAlias.getBytes(), 0));
													// A return value of 0 or 1 counts as success;
													// anything else shows the update-failed toast.
													if (UBusAPI.SetDeviceNickName(strBase64Name, curDeviceMac) == 0||UBusAPI.SetDeviceNickName(strBase64Name, curDeviceMac) == 1) {
														PhoneAlias data = new PhoneAlias();
														data.setMac(curDeviceMac);
														data.setAlias(phoneAlias);
														data.setUserId(userId);
														try {
															if (phoneAliasHelper == null) {
																phoneAliasHelper = new PhoneAliasHelper(global.getCurActivity());
															}
															// Removes the stored alias row for this MAC and
															// user. The new alias is not written through this
															// helper here; it travels to listeners inside the
															// DeviceAliasEvent posted below.
															phoneAliasHelper.delete(curDeviceMac, userId);
															curDeviceAlias = data.getAlias();
															// The title is updated through the weak reference,
															// so nothing is posted if the activity has already
															// been collected.
															if (null != mWeakReferenceActivity) {
																Activity activity = mWeakReferenceActivity.get();
																if (null != activity) {
																	activity
																			.runOnUiThread(new Runnable() {
																				public void run() {
																					deviceName.setText(curDeviceAlias);
																				}
																			});
																}
															}
															DeviceAliasEvent event = new DeviceAliasEvent();
															event.setPhoneAlias(data);
															EventBus.getDefault()
																	.post(event);
														} catch (DbException e) {
															e.printStackTrace();
														}
													} else {
														XToast.showToast(R.string.router_device_update_faild, Toast.LENGTH_SHORT);
													}
												}
											});
											dialog.dismiss();
										}
									});
					dialog = builder.create();
					dialog.show();
				} else {
					XToast.showToast(R.string.router_cur_router_disconnect, Toast.LENGTH_SHORT);
				}
				break;
			case R.id.openQosSwitch://设置是否限速
				// A missing device record, or isNewMac == 2 (which polling shows as offline),
				// cannot be limited, so the switch snaps back off.
				if (routerOtherSideDevice == null || routerOtherSideDevice.getIsNewMac() == 2) {
					openQosSwitch.setChecked(false);
					XToast.showToast(R.string.offline_device_cant_limit, Toast.LENGTH_SHORT);
					return;
				}
				//不需要测试广域网网速设置限速
				if (isCompleteCheckWanSpeed) {
					isSpeedTesting = false;
					setDeviceQosSwitch();
				}else{//需要测试广域网网速
					if (openQosSwitch.isChecked() && xAlertDialog == null) {
						XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
						mBuilder.setPositiveButton(R.string.phone_detail_test, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (xAlertDialog != null) {
									xAlertDialog.dismiss();
									xAlertDialog = null;
								}
								// Starts the test. The limit itself is applied later, when a poll
								// sees test state 5 while isSpeedTesting is set.
								startWanSpeedTest();
							}
						});
						mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (xAlertDialog != null) {
									xAlertDialog.dismiss();
									xAlertDialog = null;
								}
								openQosSwitch.setChecked(false);

							}
						});
						xAlertDialog = mBuilder.create();
						// Not cancelable, so the dialog can only close through its buttons, and
						// both of them reset xAlertDialog.
						xAlertDialog.setCancelable(false);
						xAlertDialog.setMessage(R.string.phone_detail_limit_hint);
						xAlertDialog.setCanceledOnTouchOutside(false);
						xAlertDialog.show();
					}
				}
				break;
			default:
				break;
		}

		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * 断开连接后清空界面信息
	 */
	public void clearUIafterDisConnect(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				deviceName.setText(R.string.router_device_disconnect);
				detailsDownloadSpeed.setText(R.string.router_unknow_device);
				detailsUploadSpeed.setText(R.string.router_unknow_device);
				macAddress.setText(R.string.router_unknow_device);
				ipAddress.setText(R.string.router_unknow_device);
				addBlackListBtn.setChecked(false);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	/**
	 * Running add-to-blacklist request; while it is alive, further requests only show a toast.
	 */
	private Thread inblackFilterThread;

	/**
	 * 将某个手机加入到黑名单
	 *
	 */
	public void inBlackByMacFilter(final String mac) {
		if (inblackFilterThread != null && inblackFilterThread.isAlive()) {
			Toast.makeText(this,
					R.string.router_adding_blacklist,
					Toast.LENGTH_SHORT).show();
		} else {
			// Creates a new 100dp square progress dialog only when none is showing, so repeated
			// calls do not stack dialogs.
			if (inBlackListDialog == null || !inBlackListDialog.isShowing()) {
				inBlackListDialog = new XProgressDialog(this);
				inBlackListDialog.setCanceledOnTouchOutside(false);
				inBlackListDialog.setCancelable(false);
				inBlackListDialog
						.setMessage(R.string.in_black_list_going);
				inBlackListDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));
				inBlackListDialog.show();
			}
			BlackEvent event = new BlackEvent();
			event.setMac(mac);
			event.setStep(2);
			EventBus.getDefault().post(event);
			inblackFilterThread = new Thread() {
				public void run() {
					final BlackByMacFilterResponse response = UBusAPI
							.blackDeviceFilterByMac(
									ConnectionConstant.SESSIONID,
									mac, "reject", "1");
					BlackEvent event = new BlackEvent();
					event.setSucess(response.isSuccess());
					event.setMac(mac);
					event.setStep(3);
					EventBus.getDefault().post(event);
					RouterPhoneDetailsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (inBlackListDialog != null
									&& inBlackListDialog.isShowing()) {
								inBlackListDialog.dismiss();
							}
							if (response.isSuccess()) {
								Toast.makeText(
										RouterPhoneDetailsActivity.this,
										R.string.in_black_list_sucess, Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								addBlackListBtn.setChecked(false);
								Toast.makeText(
										RouterPhoneDetailsActivity.this,
										R.string.in_black_list_failth, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
				}
			};
			inblackFilterThread.start();
		}
	}

	private Thread outblackFilterThread;

	/**
	 * 将某个手机移出黑名单
	 *
	 */
	public void outBlackByMacFilter(final String mac) {
		if (outblackFilterThread != null && outblackFilterThread.isAlive()) {
			XToast.showToast(R.string.setting_removing_blacklist, Toast.LENGTH_SHORT);
		} else {
			BlackEvent event = new BlackEvent();
			event.setMac(mac);
			event.setStep(4);
			EventBus.getDefault().post(event);
			outblackFilterThread = new Thread() {
				public void run() {
					final BlackByMacFilterResponse response = UBusAPI
							.blackDeviceFilterByMac(
									ConnectionConstant.SESSIONID,
									mac, "reject", "0");
					BlackEvent event = new BlackEvent();
					event.setSucess(response.isSuccess());
					event.setMac(mac);
					event.setStep(5);
					EventBus.getDefault().post(event);
					RouterPhoneDetailsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (response.isSuccess()) {
								XToast.showToast(R.string.setting_remove_blacklist_succeed, Toast.LENGTH_SHORT);
							} else {
								XToast.showToast(R.string.setting_remove_blacklist_failured, Toast.LENGTH_SHORT);
							}

						}
					});
				}
			};
			outblackFilterThread.start();
		}
	}

	/**
	 * Returns the first entry whose MAC equals the given one exactly, using a case-sensitive
	 * String.equals, or null for a null or empty list. Each entry must have a non-null MAC or the
	 * comparison throws.
	 */
	private RouterOtherSideDevice filterCurDeviceWithMac(List<RouterOtherSideDevice> routerOtherSideDevices, String curDeviceMac) {
		RouterOtherSideDevice routerOtherSideDevice = null;
		if (routerOtherSideDevices == null || routerOtherSideDevices.isEmpty())
			return routerOtherSideDevice;
		for (RouterOtherSideDevice temp : routerOtherSideDevices) {
			if (temp.getMac().equals(curDeviceMac)) {
				routerOtherSideDevice = temp;
				break;
			}
		}
		return routerOtherSideDevice;
	}

	/**
	 * 开始活得连接设备信息
	 */
	public void startConnectDeviceInfo() {
		// The flag is set before the alive check. A thread that was told to stop but is still
		// inside a router call then keeps looping instead of a second thread being started.
		isRunConnectDeviceInfo = true;
		if (connectDeviceInfoThread == null
				|| !connectDeviceInfoThread.isAlive()) {
			connectDeviceInfoThread = new ConnectDeviceInfoThread();
			threads.add(connectDeviceInfoThread);
			connectDeviceInfoThread.start();
		}
	}

	/**
	 * 停止获取连接设备信息的线程
	 */
	public void stopConnectDeviceInfo() {
		if (connectDeviceInfoThread != null
				&& connectDeviceInfoThread.isAlive()) {
			isRunConnectDeviceInfo = false;
			// The interrupt wakes the thread from its 10 second sleep. A router call already in
			// progress finishes first, and its UI update may still be posted.
			connectDeviceInfoThread.interrupt();
			threads.remove(connectDeviceInfoThread);
		}
	}

	/**
	 * Runs the poll cycle. It fetches the connected list and asks for the offline list only when
	 * the MAC is not among connected devices, so online devices cost one request per cycle.
	 */
	private class ConnectDeviceInfoThread extends MyThread {
		@Override
		public void run() {
			while (isRunConnectDeviceInfo) {
				final RouterOtherSideDeviceListResponse response = UBusAPI
						.GetConnectedDeviceList(RouterPhoneDetailsActivity.this, ConnectionConstant.SESSIONID);
				if (response.isSuccess()) {
					final RouterOffLineDeviceListResponse offLineResponse = filterCurDeviceWithMac(response
							.getConnectedDeviceList(), curDeviceMac) == null ? UBusAPI
							.getOffLineDeviceList(RouterPhoneDetailsActivity.this) : null;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<RouterOtherSideDevice> routerOtherSideDevices = response
									.getConnectedDeviceList();
							if (routerOtherSideDevices != null
									&& !routerOtherSideDevices.isEmpty()) {
								routerOtherSideDevice = filterCurDeviceWithMac(routerOtherSideDevices, curDeviceMac);
							}
							// When the connected list is null or empty the field keeps its
							// previous value; the offline lookup below runs only when the field is
							// still null.
							if (routerOtherSideDevice == null) {
								// The offline list is fetched on the polling thread and only
								// read here.
								final RouterOffLineDeviceListResponse response = offLineResponse;
								List<RouterOtherSideDevice> routerOffLineDeviceList = response
										.getOffLineDeviceList();
								if (routerOffLineDeviceList == null
										|| routerOffLineDeviceList.isEmpty())
									return;
								routerOtherSideDevice = filterCurDeviceWithMac(
										routerOffLineDeviceList, curDeviceMac);
								if (routerOtherSideDevice == null)
									return;
							}
							macAddress.setText(routerOtherSideDevice
									.getMac());
							// The title prefers the stored alias, then the phone's own name for
							// the current device, then the name reported by the router.
							if (!TextUtils.isEmpty(curDeviceAlias)) {
								deviceName.setText(curDeviceAlias);
							}else if (isCurrentDevice){
								String phoneName = SystemUtil.getPhoneName();
								deviceName.setText(phoneName);
							}else {
								deviceName.setText(routerOtherSideDevice.getDeviceName());
							}
							// Devices with isNewMac == 2 are drawn as offline. Speeds and IP are
							// replaced by the offline text in the dialog message color, and an
							// offline icon is placed right of the name.
							if(routerOtherSideDevice.getIsNewMac() == 2){
								detailsDownloadSpeed.setText(getString(R.string.phone_detail_device_offline));
								detailsDownloadSpeed.setCompoundDrawables(null,null,null,null);
								detailsDownloadSpeed.setTextColor(global.getCurActivity().getResources().getColor(R.color.global_dialog_msg_color));
								detailsUploadSpeed.setText(getString(R.string.phone_detail_device_offline));
								detailsUploadSpeed.setCompoundDrawables(null,null,null,null);
								detailsUploadSpeed.setTextColor(global.getCurActivity().getResources().getColor(R.color.global_dialog_msg_color));
								ipAddress.setText(getString(R.string.phone_detail_device_offline));
								ipAddress.setTextColor(global.getCurActivity().getResources().getColor(R.color.global_dialog_msg_color));
								Drawable drawable = getResources().getDrawable(R.mipmap.unline_device_icon);
								// 这一步必须要做，否则不会显示
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								// 画在右边在RIGHT，左边则是LEFT
								deviceName.setCompoundDrawables(null, null, drawable, null);
							}else{
								// getTransUnit returns the value and the unit as two array
								// elements, which are concatenated for display.
								String[] downSpeed = FileUtil.getTransUnit(routerOtherSideDevice
										.getCurDownloadRate());
								String[] uploadSpeed = FileUtil.getTransUnit(routerOtherSideDevice
										.getCurUploadRate());
								detailsDownloadSpeed.setText(downSpeed[0]
										+ downSpeed[1]);
								detailsUploadSpeed.setText(uploadSpeed[0]+
										uploadSpeed[1]);
								ipAddress.setText(routerOtherSideDevice.getIp());
								RouterOtherSideDevice.FrequencyType frequencyType = routerOtherSideDevice.getFrequency();
								// Places a band icon to the right of the name; setBounds is needed
								// because setCompoundDrawables uses the drawable's bounds.
								switch (frequencyType){
									case TYPE_24G:
										Drawable drawable = getResources().getDrawable(R.mipmap.type_24g);
										// 这一步必须要做，否则不会显示
										drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
										// 画在右边在RIGHT，左边则是LEFT
										deviceName.setCompoundDrawables(null, null, drawable, null);
										break;
									case TYPE_5G:
										drawable = getResources().getDrawable(R.mipmap.type_5g);
										// 这一步必须要做，否则不会显示
										drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
										// 画在右边在RIGHT，左边则是LEFT
										deviceName.setCompoundDrawables(null, null, drawable, null);
										break;
									case TYPE_WIRED:
										drawable = getResources().getDrawable(R.mipmap.type_5g);
										// 这一步必须要做，否则不会显示
										drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
										// 画在右边在RIGHT，左边则是LEFT
										deviceName.setCompoundDrawables(null, null, drawable, null);
										break;
								}
								//显示限速信息
								getSpeedTestStatusResponse();
							}
						}
					});
				}
				try {
					// An interrupt ends the sleep early and is ignored; the loop condition alone
					// decides whether to poll again.
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
				}

			}
		}

		@Override
		public void stopThread() {
			RouterPhoneDetailsActivity.this.isRunConnectDeviceInfo = false;
			this.interrupt();
		}
	}

	/**
	 * 显示进程对话框
	 * @param msg  显示信息
	 */
	private void showDialog(final String msg, final int time){
		// Builds the dialog only when qosDialog is null, so a call while one exists keeps the
		// first message and timeout. The window is 33% of screen width by 18% of height; on
		// 1080x1920 that is (int)356.4 = 356 by (int)345.6 = 345.
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (qosDialog == null) {
					qosDialog = new XProgressDialog(global.getCurActivity());
					qosDialog.setMessage(msg);
					qosDialog.setTimeout(time);
					qosDialog.setCancelable(false);
					qosDialog.setWindowSize((int)(ScreenUtils.getScreenWidth(global.getCurActivity()) * 0.33f), (int)(ScreenUtils.getScreenHeigth(global.getCurActivity()) * 0.18f));
					qosDialog.setCanceledOnTouchOutside(false);
					qosDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
						@Override
						public void onTimeOut(boolean isTimeOut) {
							if (isTimeOut) {
								XToast.showToast(R.string.phone_detail_network_error, Toast.LENGTH_SHORT);
							}
						}
					});
					qosDialog.show();
				}
			}
		});
	}

	/**
	 * 关闭进度对话框
	 */
	private void closeDialog() {
		// Clearing the field lets the next showDialog build a fresh dialog with its own message
		// and timeout.
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (qosDialog != null && qosDialog.isShowing()) {
					qosDialog.dismiss();
					qosDialog = null;
				}
			}
		});
	}

	/**
	 * 展示设备信息
	 */
	private void showQosDevice() {
		// Enable "1" shows the details row and enable "0" hides it; any other value leaves the
		// views unchanged.
		if (cuerQosDevice != null) {
			global.getCurActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (cuerQosDevice.getEnable().equals("1")) {
						openQosSwitch.setChecked(true);
						qosLine.setVisibility(View.VISIBLE);
						deviceQosDetailsLayout.setVisibility(View.VISIBLE);
						// Equal upload and download percents of 20, 40, 60 or 80 show a preset
						// label, and 100/100 shows the no-limit label. Any other pair is shown as
						// speeds derived from the measured WAN bands.
						if (cuerQosDevice.getUpercent().equals("20") && cuerQosDevice.getDpercent().equals("20")) {
							handQosDetailLayout.setVisibility(View.GONE);
							autoQosTvx.setVisibility(View.VISIBLE);
							autoQosTvx.setText(R.string.qos_set_20_speed);
							autoQosTvx.setTextColor(getResources().getColor(R.color.qos_device_20_color));
						}else if (cuerQosDevice.getUpercent().equals("40") && cuerQosDevice.getDpercent().equals("40")){
							handQosDetailLayout.setVisibility(View.GONE);
							autoQosTvx.setVisibility(View.VISIBLE);
							autoQosTvx.setText(R.string.qos_set_40_speed);
							autoQosTvx.setTextColor(getResources().getColor(R.color.qos_device_40_color));
						}else if (cuerQosDevice.getUpercent().equals("60") && cuerQosDevice.getDpercent().equals("60")){
							handQosDetailLayout.setVisibility(View.GONE);
							autoQosTvx.setVisibility(View.VISIBLE);
							autoQosTvx.setText(R.string.qos_set_60_speed);
							autoQosTvx.setTextColor(getResources().getColor(R.color.deep_blue));
						}else if (cuerQosDevice.getUpercent().equals("80") && cuerQosDevice.getDpercent().equals("80")){
							handQosDetailLayout.setVisibility(View.GONE);
							autoQosTvx.setVisibility(View.VISIBLE);
							autoQosTvx.setText(R.string.qos_set_80_speed);
							autoQosTvx.setTextColor(getResources().getColor(R.color.qos_device_80_color));
						} else if (cuerQosDevice.getUpercent().equals("100") && cuerQosDevice.getDpercent().equals("100")){
							handQosDetailLayout.setVisibility(View.GONE);
							autoQosTvx.setVisibility(View.VISIBLE);
							autoQosTvx.setText(R.string.qos_not_qos);
							autoQosTvx.setTextColor(getResources().getColor(R.color.tips_txt_color));
						}else{
							// With no measured WAN speed (both 0) no speed can be derived, so the
							// no-limit label is shown.
							if (uploadSpeed == 0 && downloadSpeed == 0) {
								handQosDetailLayout.setVisibility(View.GONE);
								autoQosTvx.setVisibility(View.VISIBLE);
								autoQosTvx.setText(R.string.qos_not_qos);
							}else{
								handQosDetailLayout.setVisibility(View.VISIBLE);
								autoQosTvx.setVisibility(View.GONE);
								// Applies the percent and divides by 8. For uploadSpeed 8000 and
								// Upercent "50": 8000 * 0.5 / 8 = 500, shown as "500.0 KB/s". A
								// result of 2048 becomes 2048 / 1024 = 2, shown as "2.0 MB/s".
								double upload = (uploadSpeed * (Double.valueOf(cuerQosDevice.getUpercent()) / 100)) / 8;
								double download = (downloadSpeed * (Double.valueOf(cuerQosDevice.getDpercent()) / 100)) / 8;
								DecimalFormat df = new DecimalFormat("#.0");
								if (upload >= 1024) {
									upload = upload / 1024;
									handQosUploadTvx.setText(df.format(upload) + " MB/s");
								}else if (upload < 1) {
									// DecimalFormat "#.0" drops the leading zero, so 0.5 formats
									// as ".5" and the prefix makes it "0.5 KB/s".
									handQosUploadTvx.setText("0" + df.format(upload) + " KB/s");
								}else{
									handQosUploadTvx.setText(df.format(upload) + " KB/s");
								}
								if (download >= 1024) {
									download = download / 1024;
									handQosDownloadTvx.setText(df.format(download) + " MB/s");
								}else if (download < 1){
									handQosDownloadTvx.setText("0" + df.format(download) + " KB/s");
								}else{
									handQosDownloadTvx.setText(df.format(download) + " KB/s");
								}
							}
						}

					}else if (cuerQosDevice.getEnable().equals("0")) {
						openQosSwitch.setChecked(false);
						deviceQosDetailsLayout.setVisibility(View.GONE);
						qosLine.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	/**
	 * 获取当前测速信息
	 */
	private void getSpeedTestStatusResponse() {
		// Skipped while setDeviceQosSwitch is running, so a poll does not overwrite the switch or
		// cuerQosDevice mid-change.
		if (!isSetDeviceQos) {
			ThreadManager.getInstance().excuteTask(new Runnable() {
				@Override
				public void run() {
					SpeedTestResponse speedTestResponse = UBusAPI.getSpeedtestState();
					if (speedTestResponse != null) {
						int speedStatus = speedTestResponse.getState();
						// State 0 marks the test as not done. State 4 reports an error only for a
						// test the user started. State 5 stores the measured bands and, if the
						// user is waiting, applies the limit; otherwise it only refreshes the
						// display. Other states are ignored and checked again on the next poll.
						switch (speedStatus) {
						case 0:
							isCompleteCheckWanSpeed = false;
							break;
						case 4:
							showToastOnSpeedError(isSpeedTesting);
							break;
						case 5:
							isCompleteCheckWanSpeed = true;
							uploadSpeed = speedTestResponse.getUpband();
							downloadSpeed = speedTestResponse.getDownband();
							if (isSpeedTesting) {
								isSpeedTesting = false;
								//获取广域网网速并获取当前设备限速信息刷新界面
								checkWanSpeedAnReflashUi();
							}else{
								//获取当前设备限速信息刷新界面
								getCurQosDevice();
							}
							break;
						default:
							break;
						}
					}
				}
			});


		}
	}

	/**
	 * 显示测试网速错误的信息
	 * @param isSpeed 当前是否是在测试网速
	 */
	private void showToastOnSpeedError(final boolean isSpeed) {
		// Acts only for a test started from this screen. It turns the switch back off, clears
		// isSpeedTesting and closes the progress dialog.
		if (isSpeed) {
			global.getCurActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					openQosSwitch.setChecked(false);
					isSpeedTesting = false;
				}
			});
			closeDialog();
			XToast.showToast(R.string.phone_detail_test_error, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 展示广域网网速信息并获取当前设备限速信息
	 */
	private void checkWanSpeedAnReflashUi() {
		// Same lookup as getCurQosDevice, but on a match it applies the switch through
		// setDeviceQosSwitch instead of only displaying it. The IP match uses the router record
		// the latest poll stored.
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				SmartQosDeviceResponse smartQosDeviceResponse = UBusAPI.getSmartqosDevice();
				if (smartQosDeviceResponse != null && smartQosDeviceResponse.getStatus() == 0) {
					// Records that router-wide QoS is on, so setDeviceQosSwitch skips turning it
					// on. The flag is never reset to false here.
					if (smartQosDeviceResponse.getQosEnable().equals("1")) {
						isOpenQos = true;
					}
					if (smartQosDeviceResponse.getSmartQosDeviceList() != null && smartQosDeviceResponse.getSmartQosDeviceList().size() > 0) {
						smartQosDeviceList = smartQosDeviceResponse.getSmartQosDeviceList();
						int size = smartQosDeviceList.size();
						// The QoS entry is matched to the device by IP, not MAC. A missing device
						// matches no entry.
						RouterOtherSideDevice device = routerOtherSideDevice;
						for (int i = 0; i < size; i++) {
							if (smartQosDeviceList.get(i).getIp() != null && device != null && smartQosDeviceList.get(i).getIp().equals(device.getIp())) {
								cuerQosDevice = smartQosDeviceList.get(i);
								setDeviceQosSwitch();
								return;
							}
						}
					}
				}else{
					XToast.showToast(R.string.phone_detail_gain_info_fail, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 开始网速测试
	 */
	private void startWanSpeedTest() {
		// On success, shows a progress dialog with timeout 300 and sets isSpeedTesting, so the
		// poll that sees state 5 applies the limit. The 3 second sleep keeps this worker busy
		// after the test starts.
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				boolean isSucceed = UBusAPI.startSpeedTest(1);
				if (isSucceed) {
					//显示进度框
					showDialog(getString(R.string.phone_detail_testing), 300);
					isSpeedTesting = true;
					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}else{
					closeDialog();
					XToast.showToast(R.string.phone_detail_open_test_fail, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 获取当前设备限速信息
	 */
	private void getCurQosDevice(){
		// Finds the QoS entry whose IP equals the polled device's IP and displays it. With no
		// match, cuerQosDevice keeps its previous value and nothing is redrawn.
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				SmartQosDeviceResponse smartQosDeviceResponse = UBusAPI.getSmartqosDevice();
				if (smartQosDeviceResponse != null && smartQosDeviceResponse.getStatus() == 0) {
					if (!TextUtils.isEmpty(smartQosDeviceResponse.getQosEnable()) && smartQosDeviceResponse.getQosEnable().equals("1")) {
						isOpenQos = true;
					}
					if (smartQosDeviceResponse.getSmartQosDeviceList() != null && smartQosDeviceResponse.getSmartQosDeviceList().size() > 0) {
						smartQosDeviceList = smartQosDeviceResponse.getSmartQosDeviceList();
						int size = smartQosDeviceList.size();
						for (int i = 0; i < size; i++) {
							if (smartQosDeviceList.get(i).getIp() != null && routerOtherSideDevice != null && smartQosDeviceList.get(i).getIp().equals(routerOtherSideDevice.getIp())) {
								cuerQosDevice = smartQosDeviceList.get(i);
								showQosDevice();
								return;
							}
						}
					}
				}else{
					XToast.showToast(R.string.phone_detail_gain_info_fail, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 设置设备限速
	 */
	private void setDeviceQosSwitch() {
		// The switch is read once at the start of the task, and isSetDeviceQos pauses the
		// poll-driven QoS refresh until the result is handled on the UI thread.
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				final boolean flag = openQosSwitch.isChecked();
				isSetDeviceQos = true;
				//显示设置限速进度提示框
				if (flag) {
					showDialog(getString(R.string.global_opening), 30);
				}else{
					showDialog(getString(R.string.global_closing), 30);
				}
				// Without a matched QoS entry there is no IP to send, so the attempt fails at once
				// and clears the busy flag.
				if (cuerQosDevice == null) {
					isSetDeviceQos = false;
					closeDialog();
					XToast.showToast(R.string.phone_detail_set_fail, Toast.LENGTH_SHORT);
					return;
				}else{
					String deviceUpload = cuerQosDevice.getUpercent();
					// Missing percents default to "100", which showQosDevice displays as no limit.
					if (TextUtils.isEmpty(deviceUpload)) {
						deviceUpload = "100";
					}
					String deviceDownload = cuerQosDevice.getDpercent();
					if (TextUtils.isEmpty(deviceDownload)) {
						deviceDownload = "100";
					}
					final String ip = cuerQosDevice.getIp();
					//等待2s再发送设置请求
					try {
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (flag) {
						// When router-wide QoS is off, it is switched on before the per-device
						// rule; the return value of that call is not checked.
						if (!isOpenQos) {
							UBusAPI.setSmartqosSwitch(1);
						}
						final boolean isSucceed = UBusAPI.setDeviceSmartqos("1",ip , deviceUpload, deviceDownload);
						global.getCurActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isSucceed) {
									deviceQosDetailsLayout.setVisibility(View.VISIBLE);
									qosLine.setVisibility(View.VISIBLE);
									// Re-reads the router entry after enabling, so the display
									// shows the values actually stored.
									getCurQosDevice();
								}else{
									XToast.showToast(R.string.phone_detail_open_fail, Toast.LENGTH_SHORT);
									// Reverts the switch so it matches the router state; the off
									// branch below does the reverse.
									openQosSwitch.setChecked(false);
								}
								isSetDeviceQos = false;
							}
						});
					}else{
						final boolean isSucceed = UBusAPI.setDeviceSmartqos("0",ip , deviceUpload, deviceDownload);
						global.getCurActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isSucceed) {
									deviceQosDetailsLayout.setVisibility(View.GONE);
									qosLine.setVisibility(View.GONE);
								}else{
									XToast.showToast(R.string.phone_detail_close_fail, Toast.LENGTH_SHORT);
									openQosSwitch.setChecked(true);
								}
								isSetDeviceQos = false;
							}
						});
					}
					// Posted after the result runnable, so on the UI thread the dialog closes
					// after the result has been applied.
					closeDialog();
				}

			}
		});
	}

}
