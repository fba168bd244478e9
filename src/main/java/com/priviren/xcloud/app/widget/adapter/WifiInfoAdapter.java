/*
 * Binds a list of router Wi-Fi entries to RecyclerView rows showing a band label, the SSID, an
 * encryption label and two checkboxes, one for enabled and one for hidden SSID. Tapping the alter
 * or encryption row starts a child activity for a result, passing the row position and the entry.
 * Tapping a checkbox either reverts the box when there is no network or no router connection, or
 * writes the requested value into the entry and sends it to the router, asking for confirmation
 * first except when enabling. Router calls run on a ThreadManager worker and report back through
 * the handler, which closes the shared progress dialog, shows the outcome, reverts the checkbox on
 * failure and updates other entries in the list.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.activity.WifiAlterActivity;
import com.priviren.xcloud.app.widget.activity.WifiEncryptActivity;
import com.priviren.xcloud.app.widget.activity.WifiSettingActivity;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.routerubus.RouterUbusSetWiFiInfoResponse;
import com.priviren.xcloud.model.routerubus.RouterUbusSetWiFiInfoResponse.StatusErrorType;
import com.priviren.xcloud.model.routerubus.RouterUbusWiFiInfo;
import com.priviren.xcloud.tools.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiInfoAdapter extends RecyclerView.Adapter<WifiInfoAdapter.ViewHolder> {

	private Global global = Global.getInstance();
	public List<RouterUbusWiFiInfo> list;
	private WifiSettingActivity context;
	/**
	 * Maps lower-case encryption codes from the router to display labels taken in order from
	 * R.array.wifi_encrypt.
	 */
	private Map<String, String> encrypt;

	private XProgressDialog progressDialog;

	public WifiInfoAdapter(WifiSettingActivity context, List<RouterUbusWiFiInfo> list) {
		this.context = context;
		this.list = list;
		encrypt = new HashMap<String, String>();
		// The array needs at least four items; indexes 0 to 3 become the labels for none, psk,
		// psk2 and psk+psk2.
		String[] types = context.getResources().getStringArray(R.array.wifi_encrypt);
		encrypt.put("none", types[0]);
		encrypt.put("psk", types[1]);
		encrypt.put("psk2", types[2]);
		encrypt.put("psk+psk2", types[3]);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null parent, the item root's layout_ attributes in the XML are not applied
		// against the RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.wifi_setting_item, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final RouterUbusWiFiInfo info = list.get(position);
		// Type 0 shows the 2G label, 1 the visitor label with the hide row removed, and 2 the 5G
		// label. Any other value leaves the recycled holder's previous text and visibility
		// unchanged.
		switch (info.getWifiType()) {
		case 0:
			holder.wifi_setting_type.setText(context.getString(R.string.wifi_type_2g));
			holder.wifi_setting_hide_layout.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.wifi_setting_type.setText(context.getString(R.string.wifi_type_visitor));
			holder.wifi_setting_hide_layout.setVisibility(View.GONE);
			break;
		case 2:
			holder.wifi_setting_type.setText(context.getString(R.string.wifi_type_5g));
			holder.wifi_setting_hide_layout.setVisibility(View.VISIBLE);
			break;
		}

		holder.wifi_setting_name.setText(info.getWifiSsid());
		// The code is lower-cased before lookup, so "PSK2" gets the same label as "psk2". A code
		// that is not in the map yields null, which the TextView shows as empty text.
		String encrpt = encrypt.get(info.getWifiEncryPtion().toLowerCase());
		holder.wifi_setting_encrypt_type.setText(encrpt);
		// Only the exact string "0" unchecks the box; any other value, including null, checks it.
		if ("0".equals(info.getWifiEnable())) {
			holder.wifi_setting_switch.setChecked(false);
		} else {
			holder.wifi_setting_switch.setChecked(true);
		}

		if ("0".equals(info.getWifiHideSsid())) {
			holder.wifi_setting_hide_switch.setChecked(false);
		} else {
			holder.wifi_setting_hide_switch.setChecked(true);
		}

		// Request code 100 tells this screen's result apart from the encryption screen's 101 when
		// the result returns to WifiSettingActivity.
		holder.wifi_setting_alter_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WifiAlterActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("wifi_info", info);
				context.startActivityForResult(intent, 100);
			}
		});

		holder.wifi_setting_encrypt_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WifiEncryptActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("wifi_info", info);
				context.startActivityForResult(intent, 101);
			}
		});

		// These are click listeners, so they fire only on user taps. The CheckBox has already
		// toggled by then, which means isChecked() inside switchWifi and hideWifi is the newly
		// requested state.
		holder.wifi_setting_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchWifi((CheckBox) v, info);
			}
		});

		holder.wifi_setting_hide_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideWifi((CheckBox) v, info);
			}
		});

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView wifi_setting_type;
		public TextView wifi_setting_name;
		public CheckBox wifi_setting_switch;
		public LinearLayout wifi_setting_alter_layout;
		public LinearLayout wifi_setting_encrypt_layout;
		public TextView wifi_setting_encrypt_type;
		public LinearLayout wifi_setting_hide_layout;
		public CheckBox wifi_setting_hide_switch;

		public ViewHolder(View itemView) {
			super(itemView);
			wifi_setting_type = (TextView) itemView.findViewById(R.id.wifi_setting_type);
			wifi_setting_name = (TextView) itemView.findViewById(R.id.wifi_setting_name);
			wifi_setting_switch = (CheckBox) itemView.findViewById(R.id.wifi_setting_switch);
			wifi_setting_alter_layout = (LinearLayout) itemView.findViewById(R.id.wifi_setting_alter_layout);
			wifi_setting_encrypt_layout = (LinearLayout) itemView.findViewById(R.id.wifi_setting_encrypt_layout);
			wifi_setting_encrypt_type = (TextView) itemView.findViewById(R.id.wifi_setting_encrypt_type);
			wifi_setting_hide_layout = (LinearLayout) itemView.findViewById(R.id.wifi_setting_hide_layout);
			wifi_setting_hide_switch = (CheckBox) itemView.findViewById(R.id.wifi_setting_hide_switch);
		}
	}

	/**
	 * @description 开关wifi
	 */
	private void switchWifi(final CompoundButton view, final RouterUbusWiFiInfo info) {
		// 无网络
		if (NetWorkUtil.getNetStatus(context) == CommonCode.NetworkType.NONE) {
			// With no network the box is flipped back to undo the tap, and the entry is left
			// unchanged.
			XToast.showToast(R.string.setting_no_net_hint, Toast.LENGTH_SHORT);
			if (view.isChecked()) {
				view.setChecked(false);
			} else {
				view.setChecked(true);
			}
		} else if (!global.isConnected()) {
			// When the router session is not connected, the tap is undone in the same way.
			XToast.showToast(R.string.setting_fail, Toast.LENGTH_SHORT);
			if (view.isChecked()) {
				view.setChecked(false);
			} else {
				view.setChecked(true);
			}
		}
		// 处于连接状态
		else {
			// 开启
			if (view.isChecked()) {
				// Turning a network on goes straight to the router with no confirmation dialog.
				getProgressDialog().show();
				ThreadManager.getInstance().excuteTask(new Runnable() {

					@Override
					public void run() {
						// The flag is set before the request so that the request carries "1". It
						// is set back to "0" if the router rejects it.
						info.setWifiEnable("1");
						RouterUbusSetWiFiInfoResponse response = UBusAPI.getSetWifiInfoResponse(info);
						// Message 1 closes the progress dialog before the outcome is handled.
						handler.sendEmptyMessage(1);
						// For a visitor entry, message 3 marks list entry 0 enabled and redraws
						// row 0. This message is posted before the response is checked.
						if (info.getWifiType() == 1) {
							handler.sendEmptyMessage(3);
						}
						// 设置失败
						if (!response.isSuccess() || response.getStatusType() != StatusErrorType.SET_WIFI_OK) {
							info.setWifiEnable("0");
							// Failure message: arg1 0 means failed, and arg2 1 makes the handler
							// uncheck the box.
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.arg1 = 0;
							msg.arg2 = 1;
							msg.obj = view;
							handler.sendMessage(msg);
						} else if (info.getWifiType() == 1) {
							handler.sendEmptyMessage(3);
						}
					}
				});

			}
			// 关闭
			else {

				// 当前Wifi网络
				WifiInfo wifiInfo = NetWorkUtil.getCurrentWifiInfo(context);
				// Android returns the SSID wrapped in double quotes, so the quotes are stripped
				// before the comparison. For example, "\"Home\"" becomes Home.
				String ssid = wifiInfo.getSSID().replaceAll("\"", "");
				// Turning off the network the phone is connected to is refused, and the box is
				// checked again.
				if (!TextUtils.isEmpty(ssid) && ssid.equals(info.getWifiSsid())) {
					XToast.showToast(R.string.setting_current_net_hint, Toast.LENGTH_SHORT);
					view.setChecked(true);
				} else {
					// 禁用
					info.setWifiEnable("0");
					// The entry is marked disabled before the dialog opens; dialogCancel restores
					// it if the user backs out.
					showDialog(0, view, info);
				}

			}
		}
	}

	/**
	 * @description 隐藏Wifi
	 */
	private void hideWifi(final CompoundButton view, final RouterUbusWiFiInfo info) {
		// 无网络
		if (NetWorkUtil.getNetStatus(context) == CommonCode.NetworkType.NONE) {
			XToast.showToast(R.string.setting_no_net_hint, Toast.LENGTH_SHORT);
			if (view.isChecked()) {
				view.setChecked(false);
			} else {
				view.setChecked(true);
			}
		} else if (!global.isConnected()) {
			XToast.showToast(R.string.setting_fail, Toast.LENGTH_SHORT);
			if (view.isChecked()) {
				view.setChecked(false);
			} else {
				view.setChecked(true);
			}
		}
		// 处于连接状态
		else {
			// 隐藏
			if (view.isChecked()) {
				// The hidden flag follows the new box state before confirmation, and both
				// directions go through the dialog.
				info.setWifiHideSsid("1");
			}
			// 显示
			else {
				info.setWifiHideSsid("0");
			}
			showDialog(1, view, info);
		}
	}

	/**
	 * @description 操作确认弹窗，type 0 为开关wifi，1 为隐藏wifi
	 */
	private void showDialog(final int type, final CompoundButton view, final RouterUbusWiFiInfo info) {
		// Both the cancel button and a dialog cancel call dialogCancel, which undoes the toggle.
		// OK sends the already-modified entry to the router.
		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(context);
		mBuilder.setMessage(context.getResources().getString(R.string.setting_operate_hint));
		mBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogCancel(type, view, info);
				dialog.dismiss();
			}
		});
		mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog is shown on the UI thread before the worker starts, and
				// message 1 closes it.
				getProgressDialog().show();
				// 发送命令
				ThreadManager.getInstance().excuteTask(new Runnable() {

					public void run() {
						RouterUbusSetWiFiInfoResponse response = UBusAPI.getSetWifiInfoResponse(info);
						handler.sendEmptyMessage(1);
						Message msg = handler.obtainMessage();
						msg.what = 2;
						// 设置成功
						if (response.isSuccess() && response.getStatusType() == StatusErrorType.SET_WIFI_OK) {
							msg.arg1 = 1;
							if (view.isChecked()) {
								msg.arg2 = 1;
							} else {
								msg.arg2 = 0;
							}
							msg.obj = info;
						}
						// 设置失败
						else {

							// On failure, the entry's field is reset to the opposite of the box.
							// For example, with the box checked for hide, hideSsid goes back to
							// "0" and arg2 1 makes the handler uncheck the box.
							if (view.isChecked()) {
								msg.arg2 = 1;
								if (type == 0) {
									info.setWifiEnable("0");
								} else {
									info.setWifiHideSsid("0");
								}
							} else {
								msg.arg2 = 0;
								if (type == 0) {
									info.setWifiEnable("1");
								} else {
									info.setWifiHideSsid("1");
								}
							}
							msg.arg1 = 0;
							msg.obj = view;
						}

						handler.sendMessage(msg);
					}
				});
				// Only the confirmation dialog closes here; the progress dialog stays open until
				// message 1.
				dialog.dismiss();
			}
		});
		XAlertDialog mDlg = mBuilder.create();
		mDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogCancel(type, view, info);
			}
		});
		// Outside touches do not close the dialog. Any cancel still reaches dialogCancel through
		// the listener.
		mDlg.setCanceledOnTouchOutside(false);
		mDlg.show();
	}

	/**
	 * @description 弹窗取消
	 */
	private void dialogCancel(int type, CompoundButton view, RouterUbusWiFiInfo info) {
		// Undoes a toggle the user declined. For example, a box unchecked to turn a network off is
		// checked again and enable is set back to "1".
		if (view.isChecked()) {
			view.setChecked(false);
			if (type == 0) {
				info.setWifiEnable("0");
			} else {
				info.setWifiHideSsid("0");
			}

		} else {
			view.setChecked(true);
			if (type == 0) {
				info.setWifiEnable("1");
			} else {
				info.setWifiHideSsid("1");
			}
		}
	}

	/**
	 * Creates one progress dialog on first use and reuses it afterwards. It is cancelable, so the
	 * user can close it while a request is running. Its 100dp square size is converted using
	 * global's current activity rather than the adapter's context.
	 */
	private XProgressDialog getProgressDialog() {
		XProgressDialog progressDialog;
		if (this.progressDialog != null) {
			progressDialog = this.progressDialog;
		} else {
			this.progressDialog = new XProgressDialog(context);
			progressDialog = this.progressDialog;
			this.progressDialog.setMessage(R.string.alert_loading);
			this.progressDialog.setCancelable(true);
			this.progressDialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100),
					(int) ScreenUtils.dp2px(global.getCurActivity(), 100));
		}
		return progressDialog;
	}

	/**
	 * A Handler built without a Looper is bound to the thread that creates the adapter, so all
	 * widget and list updates below run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				XProgressDialog loadingDialog = getProgressDialog();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 2:
				// 失败
				if (msg.arg1 == 0) {
					CompoundButton view = (CompoundButton) msg.obj;
					if (msg.arg2 == 0) {
						view.setChecked(true);
					} else {
						view.setChecked(false);
					}
					XToast.showToast(R.string.setting_fail, Toast.LENGTH_SHORT);
				} else {
					XToast.showToast(R.string.setting_success, Toast.LENGTH_SHORT);
					// On success for a type 0 entry whose enable is "0" and arg2 is 0, when the
					// list holds exactly three entries, entry 2 is also marked disabled and row 2
					// is redrawn.
					RouterUbusWiFiInfo info = (RouterUbusWiFiInfo) msg.obj;
					if (info.getWifiType() == 0) {
						if ("0".equals(info.getWifiEnable())) {
							if (msg.arg2 == 0) {
								if (list.size() == 3) {
									list.get(2).setWifiEnable("0");
									notifyItemChanged(2);
								}
							}
						}
					}
				}
				break;
			case 3:
				// Marks the first list entry enabled and redraws it; this needs a non-empty list.
				list.get(0).setWifiEnable("1");
				notifyItemChanged(0);
				break;
			}
		}
	};

}
