/*
 * Runs the app's main tabbed screen. It keeps one fragment per bottom tab (router, video,
 * download, setting) in a shared content container and finds each one again by its tag, so a tab
 * is created once and reused. At start it checks for app and router updates, starts the
 * download-check service and asks for advertisements. It keeps a download-count badge and an
 * update badge current from callbacks registered in onCreate/initView and removed in onDestroy.
 * Push-message extras are handled on resume, a double back press exits the process, and ad posters
 * are shown when one to three items arrive.
 */
package com.priviren.xcloud.app.widget.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.animator.AnimationUtils;
import com.priviren.xcloud.app.domain.RouterUpgradeResponse;
import com.priviren.xcloud.app.interfaces.OnDeviceConnectChangedListener;
import com.priviren.xcloud.app.interfaces.OnDeviceSwtichedListener;
import com.priviren.xcloud.app.interfaces.OnGetDownloadTaskListListener;
import com.priviren.xcloud.app.interfaces.OnNetWorkChangeListener;
import com.priviren.xcloud.app.interfaces.OnPosterPresentListener;
import com.priviren.xcloud.app.interfaces.OnRouterUpdaterListener;
import com.priviren.xcloud.app.interfaces.OnRouterUpgradeListener;
import com.priviren.xcloud.app.interfaces.SettingRouterUpgradeStatusLiseter;
import com.priviren.xcloud.app.manager.DownloadTaskManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.manager.UmengMessageManager;
import com.priviren.xcloud.app.presenter.advertisement.AdvertisementPresenter;
import com.priviren.xcloud.app.tools.CheckNewVersionCallback;
import com.priviren.xcloud.app.tools.UpdateUtil;
import com.priviren.xcloud.app.widget.fragment.Download_Fragment;
import com.priviren.xcloud.app.widget.fragment.Router_Fragment;
import com.priviren.xcloud.app.widget.fragment.Setting_Fragment;
import com.priviren.xcloud.app.widget.fragment.Video_Fragment;
import com.priviren.xcloud.app.widget.service.CheckDownloadTaskService;
import com.priviren.xcloud.app.widget.service.ConnService;
import com.priviren.xcloud.app.widget.view.ShowAdPosterView;
import com.priviren.xcloud.app.widget.view.UpgradeBaiduDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.datebases.DBHepler;
import com.priviren.xcloud.model.enumType.CommonCode;
import com.priviren.xcloud.model.enumType.RouterCommonCode;
import com.priviren.xcloud.model.routerubus.RouterUbusAutoUpGradeResponse;
import com.priviren.xcloud.model.xcloud.AdvertisementPushModel;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.priviren.xcloud.tools.SystemUtil;
import com.priviren.xcloud.tools.XLog;
import com.umeng.message.UTrack;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives callbacks from Global, DownloadTaskManager and the advertisement presenter; each
 * callback that touches views posts that work through runOnUiThread, so they may be called from
 * any thread.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		OnGetDownloadTaskListListener, OnNetWorkChangeListener,OnRouterUpgradeListener,OnDeviceSwtichedListener,OnDeviceConnectChangedListener,OnPosterPresentListener {

	/**
	 * Property name handed to the animator to slide the tab bar vertically.
	 */
	private final static String TRANSLATIONY = "translationY";
	/**
	 * These tags serve both to look fragments up and as back-stack names, so every tab keeps a
	 * single instance.
	 */
	private final static String TAG_ROUTER = "tag_router";
	private final static String TAG_VIDEO = "tag_video";
	private final static String TAG_DOWNLOAD = "tag_download";
	private final static String TAG_SETTING = "tag_setting";

	// 要显示的Fragment
	private FragmentManager fm = null;
	// 布局
	private RadioButton radBtn_Router = null;
	private RadioButton radBtn_Video = null;
	private RadioButton radBtn_Download = null;
	private RadioButton radBtn_Setting = null;
	private LinearLayout tabCtrl = null;
	private TextView downCount;
	/**
	 * 0 means no recent back press; the first press sets it to 1 and a timer task puts it back to
	 * 0 after 1000 ms.
	 */
	private int backpressCount = 0;
	/**
	 * Shared by every back press; each press made while the count is 0 schedules a new reset task
	 * on it.
	 */
	private Timer backPresskTimer = new Timer();
	/**
	 * Launch-intent extras, read once in onResume and then set to null.
	 */
	private Bundle mBundle;
	private View tabMenuSplit;
	private UpdateUtil update;
	private TextView txtHasUpdate;
	/**
	 * Set by the app version check; it keeps the shared update badge visible when the router check
	 * reports nothing new.
	 */
	private boolean haveAppUpdate=false;
	/**
	 * Cleared at the start of each router check and set only when the router reports an existing
	 * upgrade; closing the immediate dialog clears it too.
	 */
	private boolean haveRouterUpdate=false;
	/**
	 * Log and version text for the router upgrade dialog, copied from the latest router check
	 * response.
	 */
	private String routerUpdateLog="";
	private String routerUpdateVersion="";
	/**
	 * Set in onDestroy so that the delayed dialog task, which runs 30 s later, does not open a
	 * dialog over a finished screen.
	 */
	private boolean destroyed=false;
    private RelativeLayout adViewGroup;
    private ImageView homePageAdvertisementCancelBtn;
	/**
	 * One-shot request to open the download tab on its finished list; it is only passed on when a
	 * new download fragment is created.
	 */
	private boolean isShowFinishDownloadList=false;
	/**
	 * button作用是：选中，被点击，改变按钮
	 * 
	 * @param radioButton
	 */
	public void setBtnChecked(RadioButton radioButton) {
		// All four buttons are unchecked before the given one is checked, so exactly one tab shows
		// as selected when it is one of them.
		radBtn_Router.setChecked(false);
		radBtn_Video.setChecked(false);
		radBtn_Download.setChecked(false);
		radBtn_Setting.setChecked(false);
		radioButton.setChecked(true);
	}

	private static String LogTag = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		XLog.d(LogTag, "------" + LogTag);
		// Undone in onDestroy with unRegisterNetworkListener.
		global.registerNetworkListener(this);
		
		Intent intent = getIntent();
		if(null != intent)
		{
			mBundle = intent.getExtras();
			// When the extra is true, activityManager is asked to exit all activities, with this
			// one passed in, before any views are built.
			boolean isClearActivity = intent.getBooleanExtra("isClearActivity", false);
			if(isClearActivity)
			{
				activityManager.exitAllActivity(this);
			}
		}

		// Must come first: the update callback below and the router check both touch txtHasUpdate,
		// which initView looks up.
		initView();
		update = new UpdateUtil();
		// The callback only ever shows the badge and never hides it; it records haveAppUpdate so
		// the router check can tell whether the badge is still needed.
		update.CheckNewVersionFunc(this, true,new CheckNewVersionCallback() {

			@Override
			public void call(boolean bHaveUpdate, boolean bForceUpdate) {
				haveAppUpdate=bHaveUpdate;
				
				if(haveAppUpdate == true)
				{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(txtHasUpdate.getVisibility() == View.INVISIBLE)
							{
								txtHasUpdate.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		});
		// 启动检查下载任务的服务
		Intent CheckDownloadTaskIntent = new Intent(
				MainActivity.this, CheckDownloadTaskService.class);
		// Started through the application context; it is stopped in the exit branch of onKeyUp.
		getApplicationContext().startService(CheckDownloadTaskIntent);

		// Relies on update being assigned just above.
		checkRouterUpdateInfo();
		new AdvertisementPresenter(this).getAdvertisementFromSevers();
		// 清理cache目录
		SystemUtil.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		// Called once directly so the badge shows the current count without waiting for a listener
		// callback.
		onGetDownloadTaskList();
	}

	private void initView() {
		// fm must be set first, because setDefaultFragment returns early when it is null.
		fm = getFragmentManager();
		setDefaultFragment();

		tabCtrl = (LinearLayout) findViewById(R.id.tabCtrl);
		tabMenuSplit = (View)findViewById(R.id.tabMenuSplit);

		radBtn_Router = (RadioButton) findViewById(R.id.radBtn_Router);
		radBtn_Video = (RadioButton) findViewById(R.id.radBtn_Video);
		radBtn_Download = (RadioButton) findViewById(R.id.radBtn_Download);
		radBtn_Setting = (RadioButton) findViewById(R.id.radBtn_Setting);

		radBtn_Router.setOnClickListener(this);
		radBtn_Video.setOnClickListener(this);
		radBtn_Download.setOnClickListener(this);
		radBtn_Setting.setOnClickListener(this);

		downCount = (TextView) findViewById(R.id.downcount);
		// Both badges start hidden and are only shown by the download-count and update checks.
		downCount.setVisibility(View.INVISIBLE);

		txtHasUpdate = (TextView) findViewById(R.id.txtHasUpdate);
		txtHasUpdate.setVisibility(View.INVISIBLE);
		// 注册监听器
		DownloadTaskManager.getInstance().registerGetDownLoadListLintenter(this);
		global.registerOnRouterUpgradeListener(this);
		
		global.registerOnDeviceSwtichLister(this);
		global.registerOnDeviceConnetionBreakListener(this);
		global.registerSettingForcastRouterUpgradeListener(new SettingRouterUpgradeStatusLiseter() {
			
			@Override
			public void isNeedUPgrade() {
				// Runs from the listener loop in checkRouterUpdateInfo. Trace: with no app update,
				// the immediate dialog sets the show flag to false first, so nothing happens here;
				// with an app update the immediate dialog is skipped and the flag stays on, so the
				// delayed dialog is scheduled.
				if(haveRouterUpdate && global.getIsShowUpgradeDialog())
				{
					delayRouerUpdate();
				}
			}
		});
        adViewGroup = (RelativeLayout) findViewById(R.id.advertisementPage);
        // The cancel button is found inside the ad container rather than the whole layout.
        homePageAdvertisementCancelBtn = (ImageView) adViewGroup.findViewById(R.id.homePageAdvertisementCancelBtn);

	}

	/**
	 * Schedules one router upgrade dialog; the conditions are tested again when the task runs.
	 */
	private void delayRouerUpdate()
	{
		Timer timer;
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!destroyed && haveRouterUpdate && global.getIsShowUpgradeDialog())
						{
							UpgradeBaiduDialog.Builder builder = new UpgradeBaiduDialog.Builder(MainActivity.this,true, routerUpdateLog);
							builder.setCloseListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Closing this dialog turns off the global show flag, so
									// neither this path nor the immediate dialog opens again while
									// it stays off.
									global.setIsShowUpgradeDialog(false);
								}
							});

							builder.setUpgradeListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The upgrade button opens the router upgrade screen and
									// leaves the flags unchanged.
									Intent intent = new Intent(MainActivity.this, SettingRouterUpgradeActivity.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							UpgradeBaiduDialog dialog = builder.createOSPreUpdate(routerUpdateLog,routerUpdateVersion);
							// A touch outside does not close it, so the close or upgrade button
							// has to be used.
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					}
				});
			}
		};

		// The dialog appears 30000 ms (30 s) after the request. The flags are checked again when
		// the timer fires, so closing a dialog, clearing the router flag or destroying this screen
		// in the meantime stops it. A new Timer is made on each call, so repeated calls queue
		// separate tasks.
		timer.schedule(timerTask, 30000);

	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only the first non-empty key is acted on, in the order open_url, open_activity,
		// update_app; a bundle carrying both a URL and an activity opens just the URL.
		if (null != mBundle) {
			// 处理推送消息携带的参数：打开网页、打开应用内页面或更新应用
			String openUrl = mBundle.getString("open_url");
			String activity = mBundle.getString("open_activity");
			String updateApp = mBundle.getString("update_app");
			
			if (!TextUtils.isEmpty(openUrl)) {
				UmengMessageManager.openUrl(this, openUrl);
			} else if (!TextUtils.isEmpty(activity)) {
				UmengMessageManager.openActivity(this, activity);
			} else if(!TextUtils.isEmpty(updateApp)) {
				UmengMessageManager.updateApp(this, updateApp);
			}

			// Cleared so that later resumes do not repeat the action.
			mBundle = null;
		}
	}

    @Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 显示下面选项卡边框
	 */
	public void visibleMenuSplit(){
		tabMenuSplit.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏下面选项卡边框
	 */
	public void goneMenuSplit(){
		tabMenuSplit.setVisibility(View.GONE);
	}

	/**
	 * 解锁底部菜单
	 */
	public void enableMenu(){
		// Only three buttons are touched here and in disableMenu; the video tab button keeps its
		// state.
		radBtn_Router.setEnabled(true);
		radBtn_Setting.setEnabled(true);
		radBtn_Download.setEnabled(true);
	}

	/**
	 * 锁定底部菜单
	 */
	public void disableMenu(){
		radBtn_Router.setEnabled(false);
		radBtn_Setting.setEnabled(false);
		radBtn_Download.setEnabled(false);
	}

	private void setDefaultFragment() {
		if (fm == null)
			return;
		// Adds the router fragment only when none is found by tag, so a fragment manager that
		// already holds it does not get a second one.
		if (fm.findFragmentByTag(TAG_ROUTER) == null){
			Fragment routerFragment = (Fragment)(new Router_Fragment());
			FragmentTransaction fTrans = fm.beginTransaction();
			fTrans.replace(R.id.content, routerFragment, TAG_ROUTER);
			fTrans.addToBackStack(TAG_ROUTER);
			// commitAllowingStateLoss lets the commit go through after state is saved, at the cost
			// that the change can be lost if the activity is restored.
			fTrans.commitAllowingStateLoss();
		}
	}

	/**
	 * Puts the existing router fragment back without a new back-stack entry; if it is not found,
	 * the empty transaction leaves the content as it is.
	 */
	private void backToRouterFragment() {
		FragmentTransaction fTrans = fm.beginTransaction();
		Fragment routerFragment = fm.findFragmentByTag(TAG_ROUTER);
		if (routerFragment != null){
			fTrans.replace(R.id.content, routerFragment);
		}
		fTrans.commitAllowingStateLoss();
	}

	public void startHideMenuAnimation() {
		// Slides the bar down by its own measured height, which is 0 before the first measure
		// pass, and then no movement happens.
		AnimationUtils.objectAnimator(tabCtrl,
				TRANSLATIONY, tabCtrl.getMeasuredHeight(), Global
						.getInstance().getAnimationDuration());
		tabCtrl.setBackgroundColor(getResources().getColor(R.color.white));
	}

	public void restoreHideMenuAnimation() {
		// Brings the bar back to translationY 0 and restores the tab background colour.
		AnimationUtils.objectAnimator(tabCtrl,
				TRANSLATIONY, 0, 1000);
		tabCtrl.setBackgroundColor(getResources().getColor(
				R.color.main_radio_group_bg_color));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key first takes the download or video fragment out of edit mode; only when
		// neither is editing does it count toward exit.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (radBtn_Download.isChecked()) {
				Download_Fragment videoFragment = (Download_Fragment) fm.findFragmentByTag(TAG_DOWNLOAD);
				if (videoFragment.isEditMode()) {
					videoFragment.turnState(false);
					return true;
				}
			} else if (radBtn_Video.isChecked()) {
				Fragment fragment = fm.findFragmentByTag(TAG_VIDEO);
				if (fragment != null) {
					Video_Fragment videoFragment = (Video_Fragment) fragment;
					if (videoFragment.isEditMode()) {
                        videoFragment.backOrEditEvent();
                        return true;
                    }
				}
			}
			// Trace: a press at t=0 sets the count to 1 and shows the tip; a second press before
			// t=1000 ms exits; a later press finds the count reset to 0 and shows the tip again.
			if(backpressCount==0){
				backpressCount++;
				// 1秒内再次按返回键才退出
				backPresskTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						backpressCount = 0;
						// Cancels only this task, not the shared timer, so later presses can still
						// schedule on it.
						cancel();
					}
				}, 1000);
				XToast.showToast(R.string.global_exit_tip, Toast.LENGTH_SHORT);
			}else{
				// 停止服务
				Intent intent = new Intent(this, ConnService.class);
				stopService(intent);

				// 停止CheckDownloadTaskService
				Intent CheckDownloadTaskIntent = new Intent(
						MainActivity.this, CheckDownloadTaskService.class);
				// The service's static isWatch flag is cleared before the service is stopped.
				CheckDownloadTaskService.isWatch = false;
				stopService(CheckDownloadTaskIntent);

				// The process ends with System.exit right after, so the database and thread pool
				// are closed here rather than left to onDestroy.
				DBHepler.closeDB();
                ThreadManager.getInstance().closeExecutor();
				// 退出程序
				System.exit(0);
			}
			return true;
		}else{
			// Every other key goes to the default handling.
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 清除WebView缓存
	 */
	public void clearWebViewCache(){

		//清理Webview缓存数据库
		try {
			// A failure here is printed and ignored, so the cache-file cleanup below still runs.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath()+"/webcache");
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");

		if(webviewCacheDir.exists()){
			webviewCacheDir.delete();
		}
		if(appCacheDir.exists()){
			appCacheDir.delete();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs before super; destroyed is set so that a pending delayed dialog task finds
		// it true.
		clearWebViewCache();
		// 销毁监听器
		DownloadTaskManager.getInstance().clearAllListener();
		global.unRegisterOnRouterUpgradeListener(this);

		global.unRegisterOnDeviceSwtichLister(this);
		global.unRegisterDeviceConnetionBreakListener(this);
		global.unRegisterNetworkListener(this);
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Begun before the switch; the video, download and setting branches commit it, while the
		// router branch uses backToRouterFragment's own transaction.
		FragmentTransaction fTrans = fm.beginTransaction();
		Fragment fragment = null;
		switch (v.getId()) {
			case R.id.radBtn_Router:
				setBtnChecked(radBtn_Router);

				backToRouterFragment();
				break;
			case R.id.radBtn_Video:
				setBtnChecked(radBtn_Video);
				fragment = (Fragment) fm.findFragmentByTag(TAG_VIDEO);
				// A new fragment is added to the back stack only on first creation; later clicks
				// reuse the one found by tag.
				if (fragment == null) {
					fragment = new Video_Fragment();
					fTrans.addToBackStack(TAG_VIDEO);
				}
				fTrans.replace(R.id.content, fragment, TAG_VIDEO);
				fTrans.commitAllowingStateLoss();
				break;

			case R.id.radBtn_Download:
				setBtnChecked(radBtn_Download);
				fragment = (Fragment) fm.findFragmentByTag(TAG_DOWNLOAD);
                if (fragment == null) {
                    fragment = new Download_Fragment();
                    fTrans.addToBackStack(TAG_DOWNLOAD);
                    // Arguments are set only on a new fragment: no back button and the one-shot
                    // finish-list flag, which is reset at once.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showback", false);
                    bundle.putBoolean("isShowFinishDownloadList",isShowFinishDownloadList);
                    fragment.setArguments(bundle);
					isShowFinishDownloadList = false;
                }
				fTrans.replace(R.id.content, fragment, TAG_DOWNLOAD);
				fTrans.commitAllowingStateLoss();
				break;

			case R.id.radBtn_Setting:
       			setBtnChecked(radBtn_Setting);
				fragment = (Fragment) fm.findFragmentByTag(TAG_SETTING);
				if (fragment == null) {
					fragment = new Setting_Fragment();
					fTrans.addToBackStack(TAG_SETTING);
				}
				fTrans.replace(R.id.content, fragment, TAG_SETTING);
				fTrans.commitAllowingStateLoss();
				break;
			default:
				break;
		}

		// onHiddenChanged is called by hand so the video fragment learns whether its tab is shown:
		// false when the video tab is chosen, true for any other tab if it exists.
		if (fragment instanceof Video_Fragment){
			fragment.onHiddenChanged(false);
		}else{
			Fragment videoFragment = fm.findFragmentByTag(TAG_VIDEO);
			if(videoFragment != null){
				videoFragment.onHiddenChanged(true);
			}
		}
	}

	/**
	 * 获取下载列表后更新下载数量角标
	 */
	@Override
	public void onGetDownloadTaskList() {

		// No network hides the badge; while the manager reports isOperate the badge is left as it
		// is; otherwise 0 hides it, 7 shows "7", and 150 shows "99+".
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (NetWorkUtil.getNetStatus(global.getApplicationContext()) == CommonCode.NetworkType.NONE) {
					downCount.setVisibility(View.INVISIBLE);
				} else {
					if (!DownloadTaskManager.getInstance().isOperate()) {

						int count = DownloadTaskManager.getInstance().getDownloadingCount();
						if (count > 0) {
							if (count > 99)
								downCount.setText("99+");
							else
								downCount.setText(count + "");
							downCount.setVisibility(View.VISIBLE);
						} else {
							downCount.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
	}

	@Override
	public void onNetWorkChange(final CommonCode.NetworkType curType) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Any other network type recounts through onGetDownloadTaskList, which posts again
				// and checks the network status itself.
				if (curType == CommonCode.NetworkType.NONE) {
					downCount.setVisibility(View.INVISIBLE);
				} else {
					MainActivity.this.onGetDownloadTaskList();
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {

		if (intent != null) {
			// A router-message intent switches to the download tab asking for its finished list;
			// any other intent returns to the router tab.
			boolean isRouterMsgActivity = intent.getBooleanExtra("RouterMessageShowActivity", false);
			if (isRouterMsgActivity) {
				try {
					isShowFinishDownloadList = true;
					onClick(radBtn_Download);
					// If the fragment was just created, its transaction may not have run yet, so
					// this lookup can return null and the isShowFinishDownloadList argument
					// carries the request instead.
					Download_Fragment fragment = (Download_Fragment) fm.findFragmentByTag(TAG_DOWNLOAD);
					if (fragment != null){
						fragment.ShowCompletedView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else{
				onClick(radBtn_Router);
			}
		}
		// super runs after the tab switch.
		super.onNewIntent(intent);
	}
	/**
	 * 检测路由器是否升级
	 */
	private void checkRouterUpdateInfo() {
		// Cleared before the asynchronous check so an earlier result is not acted on until the new
		// response arrives.
		haveRouterUpdate = false;
		update.CheckRouterNewVersionFunc(new OnRouterUpdaterListener() {

			@Override
			public void needUpdate(final boolean isUpdate,
					final RouterUbusAutoUpGradeResponse routerUbusAutoUpGradeResponse) {
				// 检测路由器有新版本，显示更新提示图标。
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The status is cleared and only set to NEEDUPGRADEACTION below when the
						// router reports exist == 1.
						global.setRouterUpgradeStatus(null);
						global.setRouterUbusAutoUpGradeResponse(routerUbusAutoUpGradeResponse);

						// isUpdate shows the shared badge; when it is false the badge is hidden
						// only if no app update is pending.
						if (isUpdate) {
							if (txtHasUpdate.getVisibility() == View.INVISIBLE) {
								txtHasUpdate.setVisibility(View.VISIBLE);
							}

							// Only exist == 1 records the upgrade and can open a dialog; isUpdate
							// with any other value shows just the badge.
							if(routerUbusAutoUpGradeResponse.getExist()==1) {
								haveRouterUpdate = true;
								global.setRouterUpgradeStatus(RouterCommonCode.RouterUpgradeStatus.NEEDUPGRADEACTION);
								routerUpdateLog=routerUbusAutoUpGradeResponse.getDistrib_log();
								routerUpdateVersion=routerUbusAutoUpGradeResponse.getDistrib_release();
								// The immediate dialog appears only when no app update is pending;
								// the flag is turned off before it is shown, so it opens once.
								if (!haveAppUpdate && global.getIsShowUpgradeDialog()) {
									global.setIsShowUpgradeDialog(false);
									UpgradeBaiduDialog.Builder builder = new UpgradeBaiduDialog.Builder(MainActivity.this,true, routerUpdateLog);
									builder.setCloseListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Closing clears haveRouterUpdate, so the delayed
											// dialog path does nothing after this.
											haveRouterUpdate = false;
										}
									});

									builder.setUpgradeListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(MainActivity.this, SettingRouterUpgradeActivity.class);
											startActivity(intent);
											dialog.dismiss();
										}
									});
									UpgradeBaiduDialog dialog = builder.createOSPreUpdate(routerUpdateLog,routerUpdateVersion);
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
								}
							}
						} else {
							if(!haveAppUpdate &&  txtHasUpdate.getVisibility() == View.VISIBLE) {
								txtHasUpdate.setVisibility(View.INVISIBLE);
							}
						}

						// Runs after the state above is set, so the listener registered in
						// initView sees the new flags.
						for(SettingRouterUpgradeStatusLiseter settingRouterUpgradeStatusLiseter :Global.getInstance().getSettingRouterUpgradeStatusLiseter())
						{
							settingRouterUpgradeStatusLiseter.isNeedUPgrade();
						}
					}
				});
			}
		});
	}

	/**
	 * 路由器升级状态
	 */
	@Override
	public void onRouterUpgradeStatusChange(RouterUpgradeResponse routerUpgradeResponse) {

		// The badge is hidden only for the install result "UPGRADE_SUCCESS" while no app update is
		// pending.
		if(routerUpgradeResponse != null && routerUpgradeResponse.getInstallResult().equals("UPGRADE_SUCCESS")
				&& !haveAppUpdate){
			runOnUiThread(new Runnable() {
				@Override public void run() {
					if (txtHasUpdate.getVisibility() == View.VISIBLE) {
						txtHasUpdate.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Preference key recording that the push aliases have been registered.
	 */
	private final static String UMENG_ALIAS_KEY = "umeng_alias_key";
	@Override
	public void ondeviceSwtich() {
		// A device switch or a new connection reruns the router check; a broken connection does
		// nothing.
		checkRouterUpdateInfo();
	}

	@Override
	public void deviceConnetionBreak() {
		
	}

	@Override
	public void onDeviceConnected() {
		checkRouterUpdateInfo();
	}
	/**
	 * 设置umeng别名
	 * @param token
	 */
	private void setUmengAlias(String token) {
		
		// Registration runs only while the preference is false; both aliases use the current user
		// id.
		boolean haveAliasKey=Global.getInstance().getSharePreferceBooleanValue(UMENG_ALIAS_KEY,false);

		if(!haveAliasKey) {
			try {
				
				UmengMessageManager.getInstance().mPushAgent.addAlias(Global
						.getInstance().getUser().getUserId(), "priviren", new UTrack.ICallBack()
				{
					@Override
					public void onMessage(boolean b, String s) {
	
					}
				});
				UmengMessageManager.getInstance().mPushAgent.addExclusiveAlias(Global
						.getInstance().getUser().getUserId(), token, new UTrack.ICallBack()
				{
					@Override
					public void onMessage(boolean b, String s) {
	
					}
				});
				// The flag is saved once both calls return, without waiting for their callbacks;
				// if either call throws, it stays false and the next call tries again.
				Global.getInstance().setSharePreferBoolen(UMENG_ALIAS_KEY,true);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	public void showAdvertisementPage(final List<AdvertisementPushModel> imgList){
		// The work is posted to Global's current activity. The container stays invisible and
		// unclickable until the poster view reports that its images have loaded.
		global.getCurActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adViewGroup.setVisibility(View.INVISIBLE);
				adViewGroup.setClickable(false);
				homePageAdvertisementCancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The cancel button and a click on the pager both hide the container with
						// GONE.
						adViewGroup.setVisibility(View.GONE);
					}
				});
				ViewPager adViewPager = (ViewPager)adViewGroup.findViewById(R.id.adViewPager);
				adViewPager.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adViewGroup.setVisibility(View.GONE);
					}
				});

				// This listener, not the activity's own, reveals the container once the images are
				// loaded.
				ShowAdPosterView showAdPosterView = new ShowAdPosterView(global.getCurActivity(), imgList, new OnPosterPresentListener() {
					@Override
					public void adResourceGetSucceed(List<AdvertisementPushModel> list) {

					}

					@Override
					public void loadImgComplete() {
						adViewGroup.setVisibility(View.VISIBLE);
						adViewGroup.setClickable(true);
					}
				});
				showAdPosterView.getInitView();
			}
		});
	}

	@Override
	public void adResourceGetSucceed(List<AdvertisementPushModel> list) {
		// Posters show only for one to three items and when getGapCount returns true; four items
		// show nothing.
		if(list!=null && list.size()>0 && list.size()<=3 && AdvertisementPresenter.getGapCount()){
			showAdvertisementPage(list);
		}
	}

	@Override
	public void loadImgComplete() {

	}
}
