/*
 * Shows the mining income screen for the signed-in user and the router's mining eligibility. On
 * create it reads the cached income model from MinerManager; if a wallet address is set, it
 * fetches the wallet balance on a worker thread before showUserEarnUI redraws the cards on the UI
 * thread. Each onResume runs a fixed chain of eligibility checks that sets jewelFieldStatus and
 * the error line, and it can pop an overlay explaining the problem. Tapping the error line reopens
 * the overlay for the current status. The status goes to the settings screen and comes back from
 * it, while results from the bind and withdraw screens refetch income data from the server.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.MinerManager;
import com.priviren.xcloud.app.manager.StorageManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.tools.AnimationHelper;
import com.priviren.xcloud.app.tools.GuideSharePreferUtils;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.GoldMineAPI;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.goldmine.GoldMineIncomeModel;
import com.priviren.xcloud.model.goldmine.GoldMineNoticeInfo;
import com.priviren.xcloud.model.mining.MiningActiveSwitchInfo;
import com.priviren.xcloud.model.routerubus.TFCard;
import com.priviren.xcloud.tools.VersionUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields are filled only by
 * ViewUtils.inject in onCreate, so they are null before that call.
 */
@ContentView(R.layout.activity_gold_mine)
public class GoldMineActivity extends BaseActivity {

	/**
	 * onActivityResult handles only the settings code by name; the bind and withdraw codes both
	 * fall through to refreshData.
	 */
	private static final int TO_GOLDMINE_BIND_REQUEST_CODE = 101;
	private static final int TO_GOLDMINE_DRAW_REQUEST_CODE = 102;
	private static final int TO_GOLDMINE_SET_REQUEST_CODE = 100;

	/**
	 * jewelFieldStatus holds one of these values. NOT_NEWIFI_DEVICE and RUNNING have no branch in
	 * the error-line click handler, so tapping the error line does nothing in those states.
	 */
	public static final int RUNNING = 0;
	public static final int NOT_OPEN = 1;
	public static final int NOT_SUPPORT_DEVICE = 2;
	public static final int NOT_NEWIFI_DEVICE = 3;
	public static final int ROUTER_VERSION_IS_LOW = 4;
	public static final int NOT_DISK = 5;
	public static final int THE_DISK_CANT_USED = 6;
	/**
	 * Written by checkErrorStatus, the show…Dialog methods, the plugin-open success path and the
	 * settings result. It is also sent to GoldMineSetActivity as the "jewelFieldStatus" extra.
	 */
	private int jewelFieldStatus = RUNNING;
	private XProgressDialog progressDialog;
	/**
	 * Refetched from StorageManager on every check rather than cached between checks.
	 */
	private List<TFCard> usableUsbList;
	private MinerManager minerManager;
	private GoldMineIncomeModel goldMineIncomeModel;
	/**
	 * Written by the worker task in getWalletBalance and read on the UI thread in showUserEarnUI.
	 * It stays null until a fetch returns a value.
	 */
	private String walletBalance;
	/**
	 * Reloaded on every onResume; while it is null, checkErrorStatus stops before the device-flag
	 * check.
	 */
	private MiningActiveSwitchInfo miningActiveSwitchInfo = null;
	@ViewInject(R.id.goldMineErrorMessageTxt)
	private TextView goldMineErrorMessageTxt;
	/**
	 * Created when an open attempt starts, and set back to null once the router call returns true
	 * or false.
	 */
	private XProgressDialog openMiningPlugdialog;
	@ViewInject(R.id.goldMineBindTipTv)
	private TextView goldMineBindTipTv;
	@ViewInject(R.id.goldMineAddressTv)
	private TextView goldMineAddressTv;
	@ViewInject(R.id.goldMineBindTipLayout)
	private RelativeLayout goldMineBindTipLayout;
	@ViewInject(R.id.goldMineAddAddressLayout)
	private LinearLayout goldMineAddAddressLayout;
	@ViewInject(R.id.goldMineAddressLayout)
	private FrameLayout goldMineAddressLayout;
	@ViewInject(R.id.goldMineAmountTv)
	private TextView goldMineAmountTv;
	@ViewInject(R.id.goldMineWithdrawLayout)
	private LinearLayout goldMineWithdrawLayout;
	@ViewInject(R.id.goldMineBindLayout)
	private CardView goldMineBindLayout;
	@ViewInject(R.id.goldMineYesterdayGainsTv)
	private TextView goldMineYesterdayGainsTv;
	@ViewInject(R.id.goldMineWalletAmountTv)
	private TextView goldMineWalletAmountTv;
	@ViewInject(R.id.goldMineYesterdayNoGainsTv)
	private TextView goldMineYesterdayNoGainsTv;
	@ViewInject(R.id.goldMineYesterdayNoGainsTips)
	private TextView goldMineYesterdayNoGainsTips;
	@ViewInject(R.id.goldMineBindTipClose)
	private ImageView goldMineBindTipClose;
	/**
	 * True while the banner shows the server notice and false while it shows the bind tip. The
	 * banner click handler uses it to choose between opening the notice URL and binding.
	 */
	private boolean isNotice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, because showUserEarnUI writes to the injected views.
		ViewUtils.inject(this);
		setToolbarTitle(R.string.gold_mine_title);
		setToolbarRightImg(R.mipmap.the_jewel_setting_icon);
		showToolbarRightImg();
		setToolbarBackTransparent();
		setEvent();
		initData();
	}

	/**
	 * Draws the cached model directly when there is no model or no wallet address; showUserEarnUI
	 * then draws nothing if the model is null. Otherwise the progress dialog stays up until the
	 * balance task closes it.
	 */
	private void initData() {
		minerManager = MinerManager.getInstance();
		goldMineIncomeModel = minerManager.getGoldMineIncomeModel();
		if (goldMineIncomeModel == null || TextUtils.isEmpty(goldMineIncomeModel.getWallet_addr())) {
			showUserEarnUI();
			return;
		}
		showProgressDialog(R.string.global_gaining);
		getWalletBalance();
	}

	private void setEvent() {
		setToolbarRightImgEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoldMineActivity.this, GoldMineSetActivity.class);
				// The settings screen may return an updated value under the same key, which
				// onActivityResult applies.
				intent.putExtra("jewelFieldStatus", jewelFieldStatus);
				startActivityForResult(intent, TO_GOLDMINE_SET_REQUEST_CODE);
			}
		});

	}

	/**
	 * The add-address button and the bind button share one path. The error line dispatches on
	 * jewelFieldStatus, passing false so the overlay shows whatever the saved preferences say.
	 */
	@OnClick({ R.id.goldMineAddAddressLayout, R.id.goldMineAlterBindBtn, R.id.goldMineBindTipClose, R.id.goldMineBindTipLayout, R.id.goldMineErrorMessageTxt, R.id.goldMineWithdrawBtn, R.id.goldMineYesterdayNoGainsTips })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.goldMineAlterBindBtn:// 立即绑定
		case R.id.goldMineAddAddressLayout:// 添加地址
			toBindWallet();
			break;

		case R.id.goldMineBindTipClose:// 关闭提醒
			// While the global flag is false, showUserEarnUI skips the notice branch on later
			// redraws, so closing the notice keeps it hidden across visits.
			global.isShowGoldMineNotice = false;
			goldMineBindTipLayout.setVisibility(View.GONE);
			break;
		case R.id.goldMineBindTipLayout:// 提醒
			// isNotice was set by the last showUserEarnUI: a notice opens its jump URL in the web
			// view, while the bind tip leads to binding.
			if (isNotice) {
				GoldMineNoticeInfo info = goldMineIncomeModel.getNotice();
				Intent intent = new Intent(this,LocalWebViewActivity.class);
				intent.putExtra("title", R.string.notice);
				intent.putExtra("url", info.getJumpurl());
				startActivity(intent);
			}else {
				toBindWallet();
			}
			break;
		case R.id.goldMineErrorMessageTxt:
			// Passing false makes each overlay appear even if the user earlier chose not to see it
			// on automatic checks.
			switch (jewelFieldStatus) {
			case NOT_OPEN:
				showOpenMineDialog(false);
				break;
			case NOT_SUPPORT_DEVICE:
				showNotSupportDeviceDialog(false);
				break;
			case ROUTER_VERSION_IS_LOW:
				showRouterVersionTooLowDialog(false);
				break;
			case NOT_DISK:
			case THE_DISK_CANT_USED:
				showDiskNotEnoughDialog();
				break;
			}
			break;
		case R.id.goldMineWithdrawBtn:// 提现钱包
			Intent intent = new Intent(this, GoldMineWithdrawActivity.class);
			startActivityForResult(intent, TO_GOLDMINE_DRAW_REQUEST_CODE);
			break;
		case R.id.goldMineYesterdayNoGainsTips:
			showNotIncomeReason();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty "gold_ask_bind" value means the user has not ticked the checkbox in
	 * showBindHintDialog, so the hint dialog comes first. Once the value is "1", binding opens
	 * directly.
	 */
	private void toBindWallet() {
		String value = GuideSharePreferUtils.getValue("gold_ask_bind");
		if (TextUtils.isEmpty(value)) {
			showBindHintDialog();
		} else {
			Intent intent = new Intent(this, GoldMineBindActivity.class);
			startActivityForResult(intent, TO_GOLDMINE_BIND_REQUEST_CODE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The checks run on every return to the screen, including after settings, bind and
		// withdraw, so they see current plugin and disk state.
		miningActiveSwitchInfo = MinerManager.getInstance().getMiningActiveSwitchInfo();
		checkErrorStatus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. The settings code only updates the status, and
		// any other code refetches income.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TO_GOLDMINE_SET_REQUEST_CODE:
				// If the extra is missing, the current status is kept.
				jewelFieldStatus = data.getIntExtra("jewelFieldStatus", jewelFieldStatus);
				break;
			default:
				refreshData();
				break;
			}
		}
	}

	/**
	 * The worker task fetches income for the user's email and the miner uuid. Only a response with
	 * errorcode "0" replaces the model, caches it in MinerManager and redraws the screen, either
	 * directly or through another worker task that first fetches the balance. On any other
	 * response the screen keeps its old data, and the dialog is closed either way.
	 */
	private void refreshData() {
		showProgressDialog(R.string.global_refreshing);
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				HttpBaseModel<GoldMineIncomeModel> incomeModel = GoldMineAPI.getIncomeInfo(global.getUser().getUserEmail(), minerManager.getUuid());
				if (incomeModel != null && "0".equals(incomeModel.getErrorcode())) {
					goldMineIncomeModel = incomeModel.getData();
					minerManager.setGoldMineIncomeModel(goldMineIncomeModel);
					if (!TextUtils.isEmpty(goldMineIncomeModel.getWallet_addr())) {
						getWalletBalance();
					} else {
						showUserEarnUI();
					}
				}
				closeDialog();
			}
		});
	}

	/**
	 * Runs on a worker thread; on failure the exception is logged, the progress dialog is closed
	 * and the UI is redrawn without the wallet balance.
	 */
	private void getWalletBalance() {
		ThreadManager.getInstance().excuteTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The wallet address comes from the model set before this task was queued.
					walletBalance = GoldMineAPI.getWalletBalance(goldMineIncomeModel.getWallet_addr());
					closeDialog();
					showUserEarnUI();
				} catch (Exception e) {
					e.printStackTrace();
					closeDialog();
					showUserEarnUI();
				}
			}
		});
	}

	/**
	 * Posts its work to the UI thread, so worker tasks can call it. The yesterday tip shows when
	 * yesterday's coin is empty or "0". A total of zero shows the bind card, any other total shows
	 * the withdraw card, and an empty total leaves both cards as they were.
	 */
	private void showUserEarnUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (goldMineIncomeModel != null) {

					if (!TextUtils.isEmpty(goldMineIncomeModel.getYesterday_coin()) && !"0".equals(goldMineIncomeModel.getYesterday_coin())) {
						goldMineYesterdayNoGainsTips.setVisibility(View.INVISIBLE);
					} else {
						goldMineYesterdayNoGainsTips.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(goldMineIncomeModel.getYesterday_coin())) {
						goldMineYesterdayGainsTv.setText(getCoinTxt(goldMineIncomeModel.getYesterday_coin(), 20));
					}
					boolean isShowBindTip = false;
					if (!TextUtils.isEmpty(goldMineIncomeModel.getTotal_coin())) {
						// The value is compared after parsing, so "0.00" and "0" both count as
						// zero and show the bind card.
						if (Double.parseDouble(goldMineIncomeModel.getTotal_coin()) == 0) {
							goldMineWithdrawLayout.setVisibility(View.GONE);
							goldMineBindLayout.setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(goldMineIncomeModel.getWallet_addr())) {
								isShowBindTip = true;
								goldMineAddressLayout.setVisibility(View.GONE);
								goldMineAddAddressLayout.setVisibility(View.VISIBLE);
							}else {
								goldMineAddAddressLayout.setVisibility(View.GONE);
								goldMineAddressLayout.setVisibility(View.VISIBLE);
								String address = goldMineIncomeModel.getWallet_addr();
								DecimalFormat dd = new DecimalFormat("###.######");  
								dd.setGroupingUsed(false);  
								// walletBalance is overwritten with its formatted form, e.g.
								// "1.23456789" becomes "1.234568", with at most six decimals and
								// no grouping; it stays unshown when no balance was fetched.
								if (walletBalance != null) {
									walletBalance = dd.format(Double.parseDouble(walletBalance));  
									goldMineWalletAmountTv.setText(getCoinTxt(walletBalance, 13));
								}
								// Only the last four characters of the address are shown; for
								// example, an address ending "a1b2" is shown as "**** **** ****
								// **** a1b2".
								goldMineAddressTv.setText("**** **** **** **** " + address.substring(address.length() - 4));
							}
						} else {
							goldMineBindLayout.setVisibility(View.GONE);
							goldMineWithdrawLayout.setVisibility(View.VISIBLE);
							goldMineAmountTv.setText(getCoinTxt(goldMineIncomeModel.getTotal_coin(), 16));
						}
					}
					String notice = "";
					if (goldMineIncomeModel.getNotice() != null) {
						notice = goldMineIncomeModel.getNotice().getContent();
					}
					// The bind tip wins only when no address is set, an unbind tip text exists and
					// isShowBindTip was set in the zero-total branch above. Failing that, a
					// non-empty notice shows while the global flag allows it. The bind tip has no
					// close button, but the notice does.
					if (TextUtils.isEmpty(goldMineIncomeModel.getWallet_addr()) && !TextUtils.isEmpty(goldMineIncomeModel.getUnbindtip()) && isShowBindTip) {
						isNotice = false;
						goldMineBindTipTv.setText(goldMineIncomeModel.getUnbindtip());
						goldMineBindTipClose.setVisibility(View.GONE);
						goldMineBindTipLayout.setVisibility(View.VISIBLE);
					} else if (!TextUtils.isEmpty(notice) && global.isShowGoldMineNotice) {
						isNotice = true;
						goldMineBindTipTv.setText(notice);
						goldMineBindTipClose.setVisibility(View.VISIBLE);
						goldMineBindTipLayout.setVisibility(View.VISIBLE);
					} else {
						goldMineBindTipLayout.setVisibility(View.GONE);
					}

				}
			}
		});

	}

	/**
	 * Everything from the first dot to the end gets the given sp size. For "12.345" with size 20,
	 * ".345" is drawn at 20sp and "12" at the view's own size. Text without a dot is returned
	 * unstyled. EXCLUSIVE_INCLUSIVE means text later added at the end takes the same size.
	 */
	private SpannableStringBuilder getCoinTxt(String text, int size) {

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		if (text.contains(".")) {
			AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) ScreenUtils.sp2px(this, size));// sp为单位
			int start = text.indexOf(".");
			spannableStringBuilder.setSpan(absoluteSizeSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return spannableStringBuilder;
	}

	/** 检查是否达到打开挖矿的条件 */
	private void checkErrorStatus() {
		// The message is hidden first so a check that passes leaves no stale text. The checks run
		// in order: device support, firmware, plugin running, disk present, disk size, switch
		// info, device flag. The first failure returns. Passing every check does not change
		// jewelFieldStatus; only the plugin-open success path sets RUNNING.
		showErrorMessage(false, "");
		/** 判断设备是否支持数字挖矿 */
		if (MinerManager.getInstance().isSupportNumberMining()) {

			if (checkRouterVersion()) {// 路由器固件版本不够
				showRouterVersionTooLowDialog(true);
				return;
			}

			/** 判断插件是不是开启 */
			if (!MinerManager.getInstance().isMiningPluginRun()) {
				showOpenMineDialog(true);
				return;
			}

			/** 判断存储磁盘容量是否足够 */
			usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
			// No usable card at all gives NOT_DISK, while cards that are all too small give
			// THE_DISK_CANT_USED. Both show the same message.
			if (usableUsbList == null || usableUsbList.isEmpty()) {
				showErrorMessage(true, getString(R.string.jewel_no_disk));
				jewelFieldStatus = NOT_DISK;
				return;
			} else if (!checkUsbSize()) {
				showErrorMessage(true, getString(R.string.jewel_no_disk));
				jewelFieldStatus = THE_DISK_CANT_USED;
				return;
			}
			// 判断是否是newifi设备
			if (miningActiveSwitchInfo == null) {// 获取不到设备信息时不处理
				return;
			}
			if (!miningActiveSwitchInfo.isNewifiDev()) {
				jewelFieldStatus = NOT_NEWIFI_DEVICE;
				showErrorMessage(true, getString(R.string.jewel_not_newifi_device));
				return;
			}
		} else {
			showNotSupportDeviceDialog(true);
			return;
		}

	}

	/**
	 * Posts through the global current activity rather than through this one. A flag of false
	 * hides the line and ignores the message.
	 */
	private void showErrorMessage(final boolean flag, final String errorMessage) {
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag) {
					goldMineErrorMessageTxt.setText(errorMessage);
					goldMineErrorMessageTxt.setVisibility(View.VISIBLE);
				} else {
					goldMineErrorMessageTxt.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The status and error line are always set. The overlay appears only on a user tap or while
	 * "show_mining_plug_not_open" is still true, and that preference is cleared once the user taps
	 * open. The button listeners are attached again each time the overlay shows.
	 */
	private void showOpenMineDialog(boolean isAutoCheck) {
		jewelFieldStatus = NOT_OPEN;
		showErrorMessage(true, getString(R.string.gold_mine_not_open));
		if (!isAutoCheck || global.getSharePreferceBooleanValue("show_mining_plug_not_open", true)) {
			final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.goldMineOpenLayout);
			viewGroup.setVisibility(View.VISIBLE);
			AnimationHelper.showAlphaAnimation(this, viewGroup);
			viewGroup.findViewById(R.id.goldMineOpenBtn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rechecks firmware and disk with toasts before any router call. On failure
					// the overlay stays open and nothing is sent.
					if (!checkErrorMsg()) {
						return;
					}
					// An earlier dialog that was never cleared is reused without being shown
					// again.
					if (openMiningPlugdialog == null) {
						openMiningPlugdialog = new XProgressDialog(GoldMineActivity.this);
						openMiningPlugdialog.setMessage(getString(R.string.global_opening));
						openMiningPlugdialog.setCanceledOnTouchOutside(false);
						openMiningPlugdialog.setTimeout(30);// 设置超出时长
						openMiningPlugdialog.setWindowSize((int) ScreenUtils.dp2px(global.getCurActivity(), 100), (int) ScreenUtils.dp2px(global.getCurActivity(), 100));// 设置显示框大小
						openMiningPlugdialog.show();
					}
					global.setSharePreferBoolen("show_mining_plug_not_open", false);
					AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
					viewGroup.setVisibility(View.GONE);
					ThreadManager.getInstance().excuteTask(new Runnable() {
						@Override
						public void run() {
							try {
								/** 打开挖矿插件 */
								if (UBusAPI.setMiningPluginSwitch(true, 1)) {
									if (openMiningPlugdialog != null && openMiningPlugdialog.isShowing()) {
										openMiningPlugdialog.dismiss();
										openMiningPlugdialog = null;
									}
									showErrorMessage(false, "");
									MinerManager.getInstance().setMiningPluginRun(true);
									XToast.showToast(R.string.jewel_open_success, Toast.LENGTH_SHORT);
									MinerManager.getInstance().pluginStateChanged();
									jewelFieldStatus = RUNNING;
									checkErrorStatus();
								} else {
									if (openMiningPlugdialog != null && openMiningPlugdialog.isShowing()) {
										openMiningPlugdialog.dismiss();
										openMiningPlugdialog = null;
									}
									XToast.showToast(R.string.jewel_open_fail, Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}
			});
			viewGroup.findViewById(R.id.goldMineOpenCancelBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
					viewGroup.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Does not change jewelFieldStatus or any preference, and both buttons only hide the overlay.
	 */
	private void showDiskNotEnoughDialog() {
		final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.goldMineDiskCantUseLayout);
		TextView textView = (TextView) viewGroup.findViewById(R.id.jewelFieldDiskNotMountTxt);
		textView.setText(R.string.gold_mine_not_disk);
		viewGroup.setVisibility(View.VISIBLE);
		AnimationHelper.showAlphaAnimation(this, viewGroup);
		viewGroup.findViewById(R.id.yesIKnowBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
				viewGroup.setVisibility(View.GONE);
			}
		});

		viewGroup.findViewById(R.id.jewelFieldDiskNotMountBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
				viewGroup.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Only the confirm button clears "show_mining_router_not_d1". Cancel leaves it true, so the
	 * next automatic check shows the overlay again.
	 */
	private void showNotSupportDeviceDialog(boolean isAutoCheck) {
		jewelFieldStatus = NOT_SUPPORT_DEVICE;
		showErrorMessage(true, getString(R.string.gold_mine_error_device_not_support));
		if (!isAutoCheck || global.getSharePreferceBooleanValue("show_mining_router_not_d1", true)) {
			final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.goldMineNotSupportDeviceLayout);
			viewGroup.setVisibility(View.VISIBLE);
			AnimationHelper.showAlphaAnimation(this, viewGroup);
			viewGroup.findViewById(R.id.yesIKnowToo).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
					viewGroup.setVisibility(View.GONE);
					global.setSharePreferBoolen("show_mining_router_not_d1", false);
				}
			});
			viewGroup.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
					viewGroup.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * Same pattern as the unsupported-device overlay, using "show_mining_router_too_low". The
	 * yesIKnowToo id is looked up inside this overlay's own layout, so it does not clash with the
	 * other one.
	 */
	private void showRouterVersionTooLowDialog(boolean isAutoCheck) {
		jewelFieldStatus = ROUTER_VERSION_IS_LOW;
		showErrorMessage(true, getString(R.string.gold_mine_error_router_version_low));
		if (!isAutoCheck || global.getSharePreferceBooleanValue("show_mining_router_too_low", true)) {
			final RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.goldMineRouterVersionLowLayout);
			viewGroup.setVisibility(View.VISIBLE);
			AnimationHelper.showAlphaAnimation(global.getCurActivity(), viewGroup);
			viewGroup.findViewById(R.id.yesIKnowToo).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
					viewGroup.setVisibility(View.GONE);
					global.setSharePreferBoolen("show_mining_router_too_low", false);
				}
			});
			viewGroup.findViewById(R.id.justNewifi2CanDoLayoutCancelBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimationHelper.hideAlphaAnimation(global.getCurActivity(), viewGroup);
					viewGroup.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * The dialog cannot be cancelled or dismissed by an outside touch; only its button closes it.
	 */
	private void showNotIncomeReason() {
		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
		mBuilder.setPositiveButton(getString(R.string.global_i_known_txt), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		XAlertDialog dialog = mBuilder.create();
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.jewel_open_hint));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 检查条件是否达到
	 * 
	 * @return
	 */
	private boolean checkErrorMsg() {
		// A shorter form of checkErrorStatus used before opening the plugin. It checks device
		// support, firmware and disk but not the plugin or device flag, reports through toasts and
		// leaves jewelFieldStatus unchanged.
		if (MinerManager.getInstance().isSupportNumberMining()) {
			if (checkRouterVersion()) {// 路由器固件版本不够
				XToast.showToast(R.string.jewel_field_need_upgrade_router, Toast.LENGTH_LONG);
				return false;
			}

			/** 判断存储磁盘容量是否足够 */
			usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
			if (usableUsbList == null || usableUsbList.isEmpty()) {
				XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
				return false;
			} else if (!checkUsbSize()) {
				XToast.showToast(R.string.jewel_field_need_up_64GB_can_do, Toast.LENGTH_LONG);
				return false;
			}
		} else {
			XToast.showToast(R.string.gold_mine_open_fail_by_device, Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	/** 检查路由器版本，版本过低时返回true */
	private boolean checkRouterVersion() {
		// Dots are stripped and the digits padded with zeros to seven, so "3.2.17" becomes 3217000;
		// a release with a non-digit part throws NumberFormatException here.
		int theRouterVersion = VersionUtil.getRouterReleaseNumber(global.getRouterVersion().getDistrib_release());
		// Router type 5 needs at least 3217000, and other types need 3217200. For example, 3217100
		// counts as new enough on type 5 but too low on any other type.
		if (global.getRouterType() == 5) {
			if (theRouterVersion >= 3217000) {
				return false;
			} else {
				return true;
			}
		} else {
			if (theRouterVersion >= 3217200) {
				return false;
			} else {
				return true;
			}
		}
	}

	/** 检查外置磁盘容量是否足够 */
	private boolean checkUsbSize() {
		// Returns true at the first card whose getSize() is above the threshold. For example,
		// sizes [1000, 60000000] return true at the second card, and an empty or null list returns
		// false.
		usableUsbList = StorageManager.getInstance().getUseableTfcardList(false, false, true);
		if (usableUsbList == null || usableUsbList.size() <= 0) {
			return false;
		} else {
			int count = usableUsbList.size();
			for (int i = 0; i < count; i++) {
				TFCard card = usableUsbList.get(i);
				long canUsedMinSize = 57671680L;
				if (card.getSize() > canUsedMinSize) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 展示用于是否绑定钱钱包对话框
	 */
	private void showBindHintDialog() {
		// Binding starts only from the OK button, and ticking the checkbox skips this dialog on
		// later bind requests.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_glod_mine_bind_content, null);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.notAskCb);

		XAlertDialog.Builder mBuilder = new XAlertDialog.Builder(this);
		mBuilder.setTitle(R.string.global_propmt);
		mBuilder.setContentView(view);
		mBuilder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (cb.isChecked()) {
					GuideSharePreferUtils.setValue("gold_ask_bind", "1");
				}
				Intent intent = new Intent(GoldMineActivity.this, GoldMineBindActivity.class);
				startActivityForResult(intent, TO_GOLDMINE_BIND_REQUEST_CODE);
			}
		});
		XAlertDialog dialog = mBuilder.create();
		dialog.show();
	}

	/**
	 * One dialog is created lazily and reused; each call only swaps its message and shows it
	 * again.
	 */
	private void showProgressDialog(int sid) {
		if (progressDialog == null) {
			progressDialog = new XProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTimeout(30);// 设置超出时长
			progressDialog.setWindowSize((int) ScreenUtils.dp2px(this, 100), (int) ScreenUtils.dp2px(this, 100));// 设置显示框大小
		}
		progressDialog.setMessage(sid);
		progressDialog.show();
	}

	/**
	 * Posts to the UI thread so worker tasks can call it. It does nothing when the dialog was
	 * never created or is already hidden.
	 */
	private void closeDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
}
