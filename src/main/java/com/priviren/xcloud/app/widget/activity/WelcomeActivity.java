package com.priviren.xcloud.app.widget.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.domain.MessageInfo;
import com.priviren.xcloud.app.interfaces.RouterInitListener;
import com.priviren.xcloud.app.interfaces.RouterNewifiListener;
import com.priviren.xcloud.app.interfaces.WifiListener;
import com.priviren.xcloud.app.manager.LenovoManager;
import com.priviren.xcloud.app.manager.RouterInitManager;
import com.priviren.xcloud.interfaces.CheckInitListener;
import com.priviren.xcloud.tools.VersionUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {

	private final int STAY_TIME_AT_WELCOME = 1500; // 欢迎时，界面停留时长, 单位毫秒

	/**
	 * Created in onCreate on the main thread, so posted runnables run there; each onCreate that
	 * gets past the brought-to-front check replaces it and mCurrentActivity.
	 */
	private static Handler handler = null;
	private static WeakReference<WelcomeActivity> mCurrentActivity = null;
	/**
	 * First step: on Wi-Fi it asks for the router version with listener; without Wi-Fi it goes
	 * straight to login.
	 */
	private WifiListener wifiListener = new WifiListener() {
		@Override
		public void isWifi() {
			RouterInitManager.requestRouterVersion(getApplicationContext(), listener);
		}

		@Override
		public void unWifi() {
			startLoginRegister();
		}
	};
	/**
	 * Second step: a matching router leads to the setup check with checkInitListener, any other
	 * router to login; if the activity is already gone, the chain stops here.
	 */
	private RouterNewifiListener listener = new RouterNewifiListener() {
		@Override
		public void isNewifi() {
			Activity curr = WelcomeActivity.mCurrentActivity.get();
			if(curr != null)
				RouterInitManager.requestRouterIsSetting(curr,checkInitListener);
		}
		@Override
		public void unNewifi() {
			startLoginRegister();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the task is only brought to front, this new instance closes at once and none of the
		// setup below runs.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		setContentView(R.layout.activity_welcome);
		setNavBarColor();

		initView();
		handler = new Handler();

		LenovoManager.getInstance().init(WelcomeActivity.this);

		mCurrentActivity = new WeakReference<>(this);
	}

	private void initView(){
		String copyright = getString(R.string.welcome_copyright);
		Calendar  c =Calendar.getInstance();
		copyright = String.format(copyright, c.get(Calendar.YEAR));
		((TextView)findViewById(R.id.welcome_version)).setText("V"+VersionUtil.getVersionName(this));
		((TextView)findViewById(R.id.welcome_copyright)).setText(copyright);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new Timer is scheduled on every resume, so each return to this screen starts another
		// routing pass after the delay.
		initData();
	}

	private void initData(){
		// The TimerTask runs on the Timer's own thread, which is why every navigation below is
		// posted to the main thread.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				if(isShowedGuidePage()){
					RouterInitManager.isWifi(getApplicationContext(),wifiListener);
				} else {
					startGuide();
				}
			}
		}, STAY_TIME_AT_WELCOME);
	}

	private boolean isShowedGuidePage(){
		// No stored value counts as false, so a first run goes to the guide.
		return Global.getInstance().getSharePreferceBooleanValue("show_guide", false);
	}
	
	@SuppressWarnings("unused")
	private void startBindMsg() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = mCurrentActivity.get();
				if (activity != null) {
					Intent intent = new Intent(activity, RouterBindMessage.class);
					intent.putExtra("message_info", MessageInfo.NO_DEVICES);
					activity.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Finishing the splash after starting the next screen keeps Back from returning to it.
	 */
	private static void startRouterGuide() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final Activity activity = mCurrentActivity.get();
				if (activity != null) {
					Intent intent = new Intent(activity, RouterGuideActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		});
	}
	
	private static RouterInitListener initListener = new RouterInitListener() {
		
		@Override
		public void uninitialized() {
			startRouterGuide();
		}
		
		@Override
		public void initialized() {
			startLoginRegister();
		}
	};

	/**
	 * Forwards at most one extra, in the priority order open_url, open_activity, update_app; empty
	 * strings count as absent. For example, an intent with both open_url and update_app passes
	 * only open_url.
	 */
	private static void startLoginRegister() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final Activity activity = mCurrentActivity.get();
				if (activity != null) {
					Bundle bundle = null;
					Intent tmpIntent = activity.getIntent();
					String openUrl = tmpIntent.getStringExtra("open_url");
					String activityName = tmpIntent.getStringExtra("open_activity");
					String updateAppUrl = tmpIntent.getStringExtra("update_app");
					if(!TextUtils.isEmpty(openUrl)){
						bundle = new Bundle();
						bundle.putString("open_url", openUrl);
					} else if(!TextUtils.isEmpty(activityName)) {
						bundle = new Bundle();
						bundle.putString("open_activity", activityName);
					} else if(!TextUtils.isEmpty(updateAppUrl)) {
						bundle = new Bundle();
						bundle.putString("update_app", updateAppUrl);
					}
					Intent intent = new Intent(activity, LoginRegisterActivity.class);
					if(bundle != null){
						intent.putExtras(bundle);
					}
					activity.startActivity(intent);
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			}
		});
	}

	/**
	 * Called from the Timer thread, so it moves to the UI thread before starting GuideActivity.
	 */
	private void startGuide(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void hideBottomNavBar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			int flags = View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}else{
				flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			}

			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}


	/**
	 * Makes the status bar translucent on API levels above 19 and stops the root layout from
	 * fitting system windows, so content draws beneath the bar; any exception is printed and
	 * ignored.
	 */
	public void setNavBarColor(){

		try {
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			View mChildView = contentView.getChildAt(0);
			if (mChildView != null && Build.VERSION.SDK_INT > 19) {
				mChildView.setFitsSystemWindows(false);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onBackPressed() {
		// Ends the whole process rather than only finishing this activity.
		System.exit(0);
	}


	/**
	 * Third step: an uninitialized router opens the router guide, while initialized and initError
	 * both go to login.
	 */
	private CheckInitListener checkInitListener = new CheckInitListener() {

		@Override
		public void uninitialized() {

			startRouterGuide();

		}

		@Override
		public void initialized() {
			startLoginRegister();

		}

		@Override
		public void initError() {

			startLoginRegister();
		}
	};
}
