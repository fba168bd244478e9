/*
 * Shows the speed-up status of a router's broadband line and lets the user start a trial speed-up,
 * pay, or bind a download account. Each onResume calls getBroadbandInfo, which resets the screen
 * and runs a background task that queries the box and the account service, picks a ShowStatus into
 * state, and posts a message to handler. handler runs on the main thread: it moves the gauge
 * pointer to the angle built by calDegree and then calls updateUI, which shows the widgets for
 * that state. state, msg, pDegree, remainTime, timer and the response fields are shared between
 * the background task, timer threads and handler, and onPause cancels the timer.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.api.RemoteDownloadAPI;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.SpeedResponseModel;
import com.priviren.xcloud.app.thirdsrc.xunlei_lib.domain.UserInfoResponseModel;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.UBusAPI;
import com.priviren.xcloud.model.routerubus.PortalInfoRespones;
import com.priviren.xcloud.model.routerubus.QuickBirdTryInfoResponse;
import com.priviren.xcloud.model.routerubus.QuickBirdUserInfoResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的迅雷
 */
@ContentView(R.layout.activity_setting_broadband_speed)
public class SettingBroadbandSpeedActivity extends BaseActivity {

	/**
	 * Made visible only when the speed info reports down_speed 1 and is_down_expire 1; the fail
	 * and not-logged-in states hide it again.
	 */
	@ViewInject(R.id.bdSpeedExpireLl)
	private RelativeLayout bdSpeedExpireLl;

	/**
	 * 初始化布局
	 */
	// CHECKSTYLE:OFF
	@ViewInject(R.id.bdSpeedInitLl)
	private LinearLayout bdSpeedInitLl;
	@ViewInject(R.id.bdSpeedTipTv)
	private TextView bdSpeedTipTv;
	/**
	 * Shown in place of bdSpeedReTryBtn only in OPEN_SPEED_FAIL; every other branch of updateUI
	 * that touches it hides it.
	 */
	@ViewInject(R.id.bdSpeedReTryLL)
	private LinearLayout bdSpeedReTryLL;
	// CHECKSTYLE:OFF
	@ViewInject(R.id.bdSpeedTransTipTv)
	private TextView bdSpeedTransTipTv;
	/**
	 * Its label, enabled flag and click action all follow state; onClick switches on state to
	 * decide what a press does.
	 */
	@ViewInject(R.id.bdSpeedReTryBtn)
	private Button bdSpeedReTryBtn;
	@ViewInject(R.id.bdSpeedHelpTv)
	private TextView bdSpeedHelpTv;
	@ViewInject(R.id.bdSpeedSuccessArc)
	private ImageView bdSpeedSuccessArc;
	@ViewInject(R.id.bdSpeedAnimArc)
	private ImageView bdSpeedAnimArc;
	@ViewInject(R.id.bdSpeedSuccessTv)
	private TextView bdSpeedSuccessTv;
	@ViewInject(R.id.bdSpeedTv)
	private TextView bdSpeedTv;
	@ViewInject(R.id.bgSpeedAnimImg)
	private ImageView bgSpeedAnimImg;
	/**
	 * The pointer that is actually rotated; handler case 1 swaps it in for bdSpeedPointer1, which
	 * is the one shown while loading.
	 */
	@ViewInject(R.id.bdSpeedPointer)
	private ImageView bdSpeedPointer;
	@ViewInject(R.id.bdSpeedPointer1)
	private ImageView bdSpeedPointer1;
	/**
	 * 迅雷提速布局
	 */
	// CHECKSTYLE:OFF
	@ViewInject(R.id.bdSpeedXunleiLl)
	private LinearLayout bdSpeedXunleiLl;

	/**
	 * 正常使用布局
	 */
	@ViewInject(R.id.bdSpeedNormalLl)
	private LinearLayout bdSpeedNormalLl;
	@ViewInject(R.id.bdSpeedCbTv)
	private TextView bdSpeedCbTv;
	@ViewInject(R.id.bdSpeedRemainTimeTv)
	private TextView bdSpeedRemainTimeTv;
	@ViewInject(R.id.bdSpeedServiceTv)
	private TextView bdSpeedServiceTv;
	@ViewInject(R.id.bdSpeedIPAddressTv)
	private TextView bdSpeedIPAddressTv;

	/**
	 * 提速成功布局
	 */
	@ViewInject(R.id.bdSpeedSuccessLl)
	private LinearLayout bdSpeedSuccessLl;
	// CHECKSTYLE:ON
	private AnimationDrawable anim;

	/**
	 * Filled only on the unpaid path of getBroadbandInfo, so after a paid load it can still hold
	 * the value from an earlier load.
	 */
	private QuickBirdTryInfoResponse quickBirdTryInfoResponse;
	/**
	 * Written on the background thread and read later on the main thread by Pay, so Pay needs a
	 * finished load.
	 */
	private QuickBirdUserInfoResponse userInfoResponse;
	private PortalInfoRespones portalInfoRespones;
	/**
	 * If fetching the profile throws, the assignment is skipped and the previous value stays.
	 */
	private UserInfoResponseModel xunleiUserModel;
	private SpeedResponseModel speedResponseModel;

	// 倒计时定时器,获取迅雷信息的执行状态
	private Timer timer;

	/**
	 * Same value as Activity.RESULT_OK; onActivityResult compares resultCode against it.
	 */
	public static final int RESULT_OK = -1;

	// 记录迅雷剩余免费时间
	private int remainTime;

	// 指针的角度
	private float pDegree = -75;

	/**
	 * Target-angle message built by calDegree (what 1, obj a Float angle); the background task
	 * sends it, openSpeed rewrites what to 3, and runAnim reads obj as the angle to swing to.
	 */
	private Message msg;

	/**
	 * getBroadbandInfo and openSpeed set state from it; updateUI and onClick switch on it.
	 */
	public enum ShowStatus {
		/**
		 * 获取cb机器信息失败
		 */
		GET_BROADBAND_INFO_FAIL,
		/**
		 * cb机器信息返回, 不能提速
		 */
		CANOT_SPEED,
		/**
		 * cb机器信息返回, 可提速,已用过免费试用
		 */
		CAN_SPEED_AND_HAS_TRIAL,
		/**
		 * cb机器信息返回, 可提速,未曾试用
		 */
		CAN_SPEED_AND_NOT_TRIAL,
		/**
		 * 已提速并在免费提速期限内
		 */
		IN_SPEED,
		/**
		 * 启动提速
		 */
		OPENING_SPEED,
		/**
		 * 提速成功
		 */
		OPEN_SPEED_SUCCESS,
		/**
		 * 提速失败
		 */
		OPEN_SPEED_FAIL,
		/**
		 * 未登录迅雷
		 */
		NO_XUNLEI,
		/**
		 * Chosen when the speed info reports down_speed 1; the main button then opens Pay.
		 */
		IN_PAY
	}

	/**
	 * 当前状态
	 */
	private ShowStatus state;

	/**
	 * True only when the box's user-info reply has status 0 and result 0.
	 */
	private boolean isLoginXunLei = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the annotated view fields and binds the @OnClick handler; the getBackground call
		// below needs bgSpeedAnimImg to be filled already.
		ViewUtils.inject(this);

		setToolbarTitle(R.string.bd_speed_title);
		setToolbarBackTransparent();

		// The cast requires the view's background to be an AnimationDrawable; getBroadbandInfo
		// starts it and handler cases 2 and 6 stop it.
		anim = (AnimationDrawable) bgSpeedAnimImg.getBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the state after returning from the login, unbind or
		// pay pages.
		getBroadbandInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops countdown or needle ticks so no messages are posted while paused; a cancelled
		// Timer cannot be scheduled again, so the next run builds a new one.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 运行旋转动画
	 */
	private void runAnim() {
		float old = pDegree;

		// With no target angle the pointer swings back and forth: a negative angle goes to 75 and
		// zero or positive to -75, e.g. -75 to 75, then 75 to -75.
		if (pDegree == -75 || pDegree < 0) {
			pDegree = 75;
		} else {
			pDegree = -75;
		}

		// A calDegree angle in msg overrides the swing, so the pointer goes to that angle instead.
		if (msg != null && msg.obj != null) {
			pDegree = (Float) msg.obj;
		}

		// Rotates about the point at 50% width and 85% height of the pointer image; setFillAfter
		// keeps it at the final angle.
		RotateAnimation animation = new RotateAnimation(old, pDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.85f);

		// calDegree leaves arg1 at 0, so with its messages the pointer also uses 2000 ms.
		if (msg != null && msg.arg1 != 0) {
			animation.setDuration(msg.arg1);
		} else {
			animation.setDuration(2000);
		}
		animation.setFillAfter(true);
		bdSpeedPointer.startAnimation(animation);

		// The arc turns by the same angles but about a point relative to its parent, so it tracks
		// the pointer sweep.
		RotateAnimation animation2 = new RotateAnimation(old, pDegree,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
				0.79f);
		animation2.setDuration(2000);
		animation2.setFillAfter(true);
		bdSpeedAnimArc.startAnimation(animation2);
	}

	/**
	 * 根据不同的状态刷新页面UI
	 * 
	 */
	private void updateUI() {
		// Must run on the main thread; handler cases 2, 4 and 6 call it. The speed-showing states
		// read portalInfoRespones, which getBroadbandInfo sets before choosing them.
		switch (state) {
		case GET_BROADBAND_INFO_FAIL:
			bdSpeedTipTv.setText(getString(R.string.bd_speed_get_info_fail));

			bdSpeedReTryBtn.setText(getString(R.string.global_btn_retry));
			bdSpeedReTryBtn.setEnabled(true);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);
			bdSpeedReTryLL.setVisibility(View.GONE);
			bdSpeedTipTv.setVisibility(View.VISIBLE);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);

			bdSpeedExpireLl.setVisibility(View.GONE);

			showOnlyNavIconAndTitle();

			// Toast for 3000 ms in addition to the tip text.
			XToast.showToast(R.string.bd_speed_get_info_fail_hint, 3000);
			break;
		case CANOT_SPEED:
			bdSpeedReTryBtn.setText(getString(R.string.bd_speed_trial));
			// The trial button is shown but disabled, and onClick has no action for CANOT_SPEED
			// either.
			bdSpeedReTryBtn.setEnabled(false);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);
			bdSpeedReTryLL.setVisibility(View.GONE);
			bdSpeedHelpTv.setVisibility(View.VISIBLE);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);

			setBroadbandInfo();
			break;
		case CAN_SPEED_AND_HAS_TRIAL:
			bdSpeedTipTv.setText(getString(R.string.bd_speed_has_trial));
			bdSpeedReTryBtn.setText(getString(R.string.bd_speed_trial));
			bdSpeedReTryBtn.setEnabled(true);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);
			bdSpeedReTryLL.setVisibility(View.GONE);
			bdSpeedSuccessArc.setVisibility(View.VISIBLE);
			bdSpeedTipTv.setVisibility(View.VISIBLE);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);

			setBroadbandInfo();
			break;
		case CAN_SPEED_AND_NOT_TRIAL:
			bdSpeedTipTv.setText(getString(R.string.bd_speed_can_speed));
			// Shows the upgraded rate with an M suffix, e.g. max_downstream 100 gives "100M".
			bdSpeedTv.setText(portalInfoRespones.getMax_downstream() + "M");
			bdSpeedReTryBtn.setText(getString(R.string.bd_speed_open_service));
			bdSpeedReTryBtn.setEnabled(true);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);
			bdSpeedReTryLL.setVisibility(View.GONE);
			bdSpeedSuccessArc.setVisibility(View.VISIBLE);

			bdSpeedTipTv.setVisibility(View.VISIBLE);
			bdSpeedTv.setVisibility(View.VISIBLE);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);

			setBroadbandInfo();

			break;
		case IN_SPEED:
			bdSpeedTv.setText(portalInfoRespones.getMax_downstream() + "M");
			bdSpeedReTryBtn.setText(getString(R.string.bd_speed_continue_open));
			bdSpeedReTryBtn.setEnabled(true);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);
			bdSpeedReTryLL.setVisibility(View.GONE);
			bdSpeedSuccessArc.setVisibility(View.VISIBLE);
			bdSpeedSuccessTv.setVisibility(View.VISIBLE);
			bdSpeedSuccessTv.setText(R.string.bd_speed_success);

			bdSpeedTv.setVisibility(View.VISIBLE);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);

			setBroadbandInfo();

			break;

		case IN_PAY:
			bdSpeedTv.setText(portalInfoRespones.getMax_downstream() + "M");
			bdSpeedReTryBtn.setText(getString(R.string.bd_speed_continue_pay));
			bdSpeedReTryBtn.setEnabled(true);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);
			bdSpeedReTryLL.setVisibility(View.GONE);
			bdSpeedSuccessArc.setVisibility(View.VISIBLE);
			bdSpeedSuccessTv.setVisibility(View.VISIBLE);
			bdSpeedSuccessTv.setText(R.string.bd_speed_success_pay);

			bdSpeedTv.setVisibility(View.VISIBLE);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);

			setBroadbandInfo();

			break;

		case OPENING_SPEED:
			bdSpeedReTryBtn.setEnabled(false);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);
			bdSpeedReTryLL.setVisibility(View.GONE);

			loading(R.string.bd_speed_opening_speed);
			break;
		case OPEN_SPEED_SUCCESS:
			bdSpeedTv.setText(portalInfoRespones.getMax_downstream() + "M");
			bdSpeedReTryBtn
					.setText(getString(R.string.bd_speed_continue_open));
			bdSpeedReTryBtn.setEnabled(false);
			bdSpeedSuccessArc.setVisibility(View.VISIBLE);
			bdSpeedSuccessTv.setVisibility(View.VISIBLE);
			bdSpeedTv.setVisibility(View.VISIBLE);
			bdSpeedReTryBtn.setVisibility(View.VISIBLE);

			bdSpeedCbTv.setText(portalInfoRespones.getMax_downstream() + "M");

			// try_duration is treated as minutes and turned into seconds, e.g. 30 gives 1800,
			// which handler case 5 shows as 30 min 0 sec.
			remainTime = quickBirdTryInfoResponse.getTry_duration() * 60;

			startCountdown();
			break;
		case OPEN_SPEED_FAIL:
			bdSpeedReTryBtn.setText(getString(R.string.global_btn_retry));
			bdSpeedTipTv.setText(getString(R.string.bd_speed_open_fail));
			bdSpeedReTryBtn.setEnabled(true);
			// Swaps the wide button for bdSpeedReTryLL; the short retry button there calls
			// openSpeed(1, 2).
			bdSpeedReTryBtn.setVisibility(View.GONE);
			bdSpeedReTryLL.setVisibility(View.VISIBLE);
			bdSpeedTv.setVisibility(View.GONE);
			bdSpeedTipTv.setVisibility(View.VISIBLE);
			break;
		case NO_XUNLEI:
			// Replaces the speed layout with the bind layout, whose bind button opens
			// XunleiLoginActivity.
			bdSpeedInitLl.setVisibility(View.GONE);
			bdSpeedXunleiLl.setVisibility(View.VISIBLE);

			bdSpeedExpireLl.setVisibility(View.GONE);

			showOnlyNavIconAndTitle();


			break;
		}
	}

	/**
	 * 开启或关闭加速后 设置 下载加速信息
	 */
	private void setBroadbandInfo() {
		// Paid or trial states show the raised rate; the others show the line's current
		// downstream.
		if (state == ShowStatus.IN_SPEED || state == ShowStatus.IN_PAY) {
			bdSpeedCbTv.setText(portalInfoRespones.getMax_downstream() + "M");
		} else {
			bdSpeedCbTv.setText(portalInfoRespones.getDownstream() + "M");
		}

		// No trial info or no remaining time shows 0 and 0; otherwise the countdown restarts from
		// remain_time, counted in seconds.
		if (quickBirdTryInfoResponse == null
				|| quickBirdTryInfoResponse.getRemain_time() == 0) {
			bdSpeedRemainTimeTv.setText(String.format(
					getString(R.string.bd_speed_time), 0, 0));
		} else {
			remainTime = quickBirdTryInfoResponse.getRemain_time();
			startCountdown();
		}

		bdSpeedServiceTv.setText(portalInfoRespones.getProvince_name()
				+ portalInfoRespones.getSp_name());

		bdSpeedIPAddressTv.setText(portalInfoRespones.getInterface_ip());

		// getBroadbandInfo turns these two back the other way at the start of each load.
		bdSpeedNormalLl.setVisibility(View.GONE);
		bdSpeedSuccessLl.setVisibility(View.VISIBLE);
	}

	/**
	 * 读条
	 * 
	 * @param resId
	 */
	private void loading(int resId) {
		// Shows a progress text in place of the tip, success text and speed label; handler cases 2
		// and 4 hide it again.
		bdSpeedTransTipTv.setText(getString(resId));

		bdSpeedTipTv.setVisibility(View.GONE);
		bdSpeedSuccessTv.setVisibility(View.GONE);
		bdSpeedTv.setVisibility(View.GONE);
		bdSpeedTransTipTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始启动时间更新句柄
	 */

	private void startCountdown() {
		// Ticks immediately and then once every second, each tick counting remainTime down by one.
		if (timer != null) {
			// Cancelling first keeps only one ticker decrementing remainTime.
			timer.cancel();
		}
		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Posting to handler moves the label update onto the main thread.
				handler.sendEmptyMessage(5);
			}
		}, 0, 1000);
	}

	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private final int XUNLEILOGIN = 1;

	/**
	 * 获取Qb盒子的信息
	 */
	private void getBroadbandInfo() {
		// Drops the angle from a previous load; the fail and not-logged-in paths send plain
		// messages and leave it null.
		msg = null;
		loading(R.string.bd_speed_get_info);
		anim.start();

		// Removes the fill-after rotation left from an earlier run.
		bdSpeedPointer.clearAnimation();

		bdSpeedSuccessArc.setVisibility(View.GONE);
		bdSpeedPointer.setVisibility(View.GONE);
		bdSpeedReTryBtn.setVisibility(View.GONE);

		bdSpeedInitLl.setVisibility(View.VISIBLE);
		bdSpeedXunleiLl.setVisibility(View.GONE);

		bdSpeedNormalLl.setVisibility(View.VISIBLE);
		bdSpeedSuccessLl.setVisibility(View.GONE);

		bgSpeedAnimImg.setVisibility(View.VISIBLE);
		bdSpeedPointer1.setVisibility(View.VISIBLE);


		// The network calls run off the main thread; results go to fields and reach the UI only
		// through handler messages.
		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {
				isLoginXunLei = false;
				userInfoResponse = UBusAPI.getQuickBirdUserInfo();
				if (userInfoResponse.getStatus() == 0) {
					if (userInfoResponse.getResult() == 0) {
						isLoginXunLei = true;
					}

					if (!isLoginXunLei) {
						state = ShowStatus.NO_XUNLEI;
						// Message 6 stops the background animation but, unlike message 2, leaves
						// bgSpeedAnimImg visible.
						handler.sendEmptyMessage(6);
					} else {
						// Errors from the profile and speed queries are caught and printed, so the
						// portal query below still runs.
						try {
							xunleiUserModel = RemoteDownloadAPI
									.GetUserInfo(userInfoResponse.getToken());
							speedResponseModel = RemoteDownloadAPI
									.GetXunLeiSpeedInfo(userInfoResponse
											.getUserid());
							global.setThunderUserInfo(xunleiUserModel);
							// Toolbar avatar and expiry banner must be set on the main thread,
							// hence runOnUiThread on the current activity.
							global.getCurActivity().runOnUiThread(
									new Runnable() {

										@Override
										public void run() {
											setToolbarRightImgUrl(
													xunleiUserModel != null ? xunleiUserModel
															.getFigureurl1() : null,
													R.mipmap.xunlei_icon);
											showToolbarRightImg();

											bdSpeedExpireLl
													.setVisibility(View.GONE);
											if (speedResponseModel != null
													&& speedResponseModel
															.getDown_speed() == 1) {
												if (speedResponseModel
														.getIs_down_expire() == 1) {
													bdSpeedExpireLl
															.setVisibility(View.VISIBLE);
												}
											}
										}
									});
						} catch (Exception e) {
							e.printStackTrace(); // NOSONAR
						}

						portalInfoRespones = UBusAPI.getPortalInfo();
						// A nonzero portal status ends the load with message 2, skipping the
						// pointer animation.
						if (portalInfoRespones.getStatus() != 0) {
							state = ShowStatus.GET_BROADBAND_INFO_FAIL;
							handler.sendEmptyMessage(2);
						} else {
							if (!portalInfoRespones.getCan_upgrade()) {
								state = ShowStatus.CANOT_SPEED;
								// Messages from calDegree carry what 1, so handler case 1 rotates
								// the pointer and then posts 2; an angle of 0 gives -75, the rest
								// position.
								calDegree(0);
								handler.sendMessage(msg);
							} else {
								boolean isPay = false;

								// down_speed 1 counts as paid: the pointer goes to the raised rate
								// and the trial query is skipped.
								if (speedResponseModel != null
										&& speedResponseModel.getDown_speed() == 1) {
									isPay = true;
									state = ShowStatus.IN_PAY;
									calDegree(portalInfoRespones
											.getMax_downstream());
									handler.sendMessage(msg);
								}

								if (!isPay) {
									int r = 0;
									// Asks at most three times, stopping at the first status 0; if
									// all three fail, the last reply is used anyway.
									do {
										r++;
										quickBirdTryInfoResponse = UBusAPI
												.getQuickBirdTryInfo();
									} while (quickBirdTryInfoResponse
											.getStatus() != 0 && r < 3);

									// Remaining trial time means a trial is running; otherwise a
									// nonzero try count means the trial was used up, and zero
									// means it was never tried.
									if (quickBirdTryInfoResponse
											.getRemain_time() != 0) {
										state = ShowStatus.IN_SPEED;
										calDegree(portalInfoRespones
												.getMax_downstream());
									} else {
										if (quickBirdTryInfoResponse
												.getNumber_of_try() != 0) {
											state = ShowStatus.CAN_SPEED_AND_HAS_TRIAL;
											calDegree(portalInfoRespones
													.getDownstream());
										} else {
											state = ShowStatus.CAN_SPEED_AND_NOT_TRIAL;
											calDegree(portalInfoRespones
													.getDownstream());
										}
									}
									handler.sendMessage(msg);
								}
							}
						}
					}
				} else {
					// A nonzero status from the box's user-info query.
					state = ShowStatus.GET_BROADBAND_INFO_FAIL;
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * enable and type go straight to setQuickBirdAcessServer; every caller in onClick passes 1 and
	 * 2.
	 */
	private void openSpeed(final int enable, final int type) {
		loading(R.string.bd_speed_opening_speed);
		bdSpeedReTryBtn.setText(getString(R.string.bd_speed_trial));
		bdSpeedReTryBtn.setEnabled(false);

		// NeedleTask swings the pointer every 2000 ms while the request runs; handler case 3
		// cancels it.
		timer = new Timer();
		timer.schedule(new NeedleTask(), 0, 2000);

		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {
				int s = UBusAPI.setQuickBirdAcessServer(enable, type);

				// A return of 0 counts as success; any other value means the open failed.
				if (s == 0) {
					state = ShowStatus.OPEN_SPEED_SUCCESS;
					calDegree(portalInfoRespones.getMax_downstream());
					// calDegree built msg with what 1; changing it to 3 sends it to case 3, which
					// stops the needle before showing the result.
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					state = ShowStatus.OPEN_SPEED_FAIL;
					calDegree(portalInfoRespones.getDownstream());
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private class NeedleTask extends TimerTask {

		@Override
		public void run() {
			// Each tick posts 0, which calls runAnim on the main thread.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. Codes:
	 * 0 needle swing, 1 first pointer move, 2 end of load, 3 end of open, 4 show result, 5
	 * countdown tick, 6 not logged in.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 5:
				// E.g. remainTime 125 shows 2 min 5 sec and becomes 124; once 0 has been shown it
				// drops below 0, the timer stops and the page reloads.
				int min = remainTime / 60;
				int sed = remainTime % 60;

				bdSpeedRemainTimeTv.setText(String.format(
						getString(R.string.bd_speed_time), min, sed));

				remainTime--;
				if (remainTime < 0) {
					timer.cancel();
					getBroadbandInfo();
				}
				break;
			case 6:
				anim.stop();
				updateUI();
				break;
			case 0:
				runAnim();
				break;
			case 3:
				timer.cancel();
				// Here msg is the handler's parameter; if its angle differs from pDegree, runAnim
				// swings there and the result waits 2000 ms until the swing ends.
				if (msg != null
						&& ((Float) msg.obj).floatValue() != pDegree) {
					runAnim();
					handler.sendEmptyMessageDelayed(4, 2000);
				} else {
					handler.sendEmptyMessage(4);
				}
				break;
			case 1:
				bdSpeedPointer1.setVisibility(View.GONE);
				bdSpeedPointer.setVisibility(View.VISIBLE);

				pDegree = (Float) msg.obj;
				// First move after a load: from rest at -75 to the target angle in 1000 ms, then
				// message 2 at once.
				RotateAnimation rotateAnimation = new RotateAnimation(-75,
						pDegree, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.85f);
				rotateAnimation.setDuration(1000);
				rotateAnimation.setFillAfter(true);
				bdSpeedPointer.startAnimation(rotateAnimation);
				handler.sendEmptyMessage(2);

				break;
			case 2:
				anim.stop();
				// Case 2 also hides the background animation image, which case 6 leaves shown.
				bgSpeedAnimImg.setVisibility(View.GONE);
				bdSpeedTransTipTv.setVisibility(View.GONE);
				updateUI();
				break;
			case 4:
				bdSpeedTransTipTv.setVisibility(View.GONE);
				updateUI();
				break;
			}
		};
	};

	private void calDegree(int downStream) {
		msg = new Message();
		msg.what = 1;
		// Maps a downstream value to an angle at 1.5 degrees per unit: 0 gives -75, 50 gives 0,
		// 100 gives 75.
		msg.obj = downStream * 1.5f - 75;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // NOSONAR
		switch (requestCode) {
		case XUNLEILOGIN:
			// Only shows a toast; the state refresh comes from onResume.
			if (resultCode == RESULT_OK) {
				XToast.showToast(R.string.xunlei_bind_success_tip,
						3000);
			}
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.bdBindXunLeiBtn, R.id.bdSpeedPayBtn, R.id.bdSpeedHelpTv,
			R.id.bdSpeedReTryBtn, R.id.toolbar_right_img,
			R.id.bdSpeedReTryShortBtn })
	private void onClick(View v) {
		// Intents are built and started from the activity that global reports as current.
		Activity curActivity = global.getCurActivity();
		switch (v.getId()) {
		case R.id.bdSpeedPayBtn:
			Pay();
			break;
		case R.id.toolbar_right_img:
			Intent intent = new Intent(curActivity, XunleiUnbindActivity.class);
			curActivity.startActivity(intent);
			break;
		case R.id.bdBindXunLeiBtn:
			intent = new Intent(curActivity, XunleiLoginActivity.class);
			curActivity.startActivityForResult(intent, XUNLEILOGIN);
			break;
		case R.id.bdSpeedReTryBtn:
			// A used-up trial or a failed open asks the box to speed up again; IN_PAY, IN_SPEED
			// and never-tried open Pay; a failed load reloads; other states do nothing.
			switch (state) {
			case CAN_SPEED_AND_HAS_TRIAL:
				openSpeed(1, 2);
				break;
			case IN_PAY:
				Pay();
				break;
			case IN_SPEED:
				Pay();
				break;
			case CAN_SPEED_AND_NOT_TRIAL:
				Pay();
				break;
			case GET_BROADBAND_INFO_FAIL:
				getBroadbandInfo();
				break;
			case OPEN_SPEED_FAIL:
				openSpeed(1, 2);
				break;
			default:
				break;
			}
			break;
		case R.id.bdSpeedHelpTv:
			intent = new Intent(curActivity, LocalWebViewActivity.class);
			// The title extra is passed as a string resource id, and the page is a bundled asset
			// file.
			intent.putExtra("title", R.string.quickbird_help_title);
			intent.putExtra("url", "file:///android_asset/quickbird/help.html");
			curActivity.startActivity(intent);
			break;
		case R.id.bdSpeedReTryShortBtn:
			openSpeed(1, 2);
			break;
		default:
			break;
		}
	}
	
	private void Pay() {
		// Opens the pay page only when the box reported a bound Thunder account. A Thunder profile
		// that failed to load leaves the nickname empty.
		if(userInfoResponse.getStatus() == 0) {
			if(userInfoResponse.getResult() == 0) {
				Intent intent = new Intent(global.getCurActivity(), VideoFindViewActivity.class);
				// The pay URL carries the box's token and user id, plus the nickname or null when
				// no profile was loaded; the page opens through the url extra.
				String url = RemoteDownloadAPI.getXunLeiPayUrl(userInfoResponse.getToken(), userInfoResponse.getUserid(), xunleiUserModel != null ? xunleiUserModel.getNickname() : null,
						"newifi", "k_wap_qtcp_hytq_thirdcoop");
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}
}
