/*
 * Shows a two-page swipeable introduction in full screen and, when the button on the last page is
 * tapped, decides which screen opens next. The tap starts a chain of asynchronous checks from a
 * background task: a Wi-Fi check, then on Wi-Fi a router version request, then on a matching
 * router a request for whether the router is set up. Only the uninitialized outcome opens the
 * router setup guide, and every other outcome of those checks opens login/register. Both exits
 * finish this activity, so it does not stay on the back stack.
 */
package com.priviren.xcloud.app.widget.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.RouterInitListener;
import com.priviren.xcloud.app.interfaces.RouterNewifiListener;
import com.priviren.xcloud.app.interfaces.WifiListener;
import com.priviren.xcloud.app.manager.RouterInitManager;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.app.widget.adapter.GuideAdapter;
import com.priviren.xcloud.interfaces.CheckInitListener;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener{
    /** 显示导航页的ViewPager */
    private ViewPager mViewPager = null;
    /** ViewPager的适配器 */
    private GuideAdapter mGuideAdapter = null;
    /** 页面记数小组件 */
    private RadioGroup mRadGroup = null;
    private RadioButton mRadGuide1 = null;
    private RadioButton mRadGuide2 = null;

	/**
	 * First step of the check chain: on Wi-Fi it requests the router version and hands the answer
	 * to listener; off Wi-Fi it goes straight to login/register.
	 */
	private WifiListener wifiListener = new WifiListener() {
		@Override
		public void isWifi() {
			RouterInitManager.requestRouterVersion(
					getApplicationContext(), listener);
		}

		@Override
		public void unWifi() {
			saveStatsByStartActivity();
		}
	};

	/**
	 * Second step: a matching router leads to the setup-state request, and anything else opens
	 * login/register.
	 */
	private RouterNewifiListener listener = new RouterNewifiListener() {

		@Override
		public void isNewifi() {
			RouterInitManager.requestRouterIsSetting(
					getApplicationContext(), checkInitListener);
		}

		@Override
		public void unNewifi() {
			saveStatsByStartActivity();
		}
	};

	/**
	 * Final step: only an uninitialized router sends the user to the router setup guide;
	 * initialized and error both fall back to login/register.
	 */
	private CheckInitListener checkInitListener = new CheckInitListener() {

		@Override
		public void initialized() {
			saveStatsByStartActivity();
		}

		@Override
		public void uninitialized() {
			startRouterGuide();
		}

		@Override
		public void initError() {
			saveStatsByStartActivity();
		}
	};
	private RouterInitListener initListener = new RouterInitListener() {

		@Override
		public void initialized() {
			saveStatsByStartActivity();
		}

		@Override
		public void uninitialized() {
			startRouterGuide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		hideBottomNavBar();
		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewp_guide);
		List<View> guideViews = new ArrayList<View>();
		LayoutInflater viewLoader = getLayoutInflater();
		// Pages are inflated against the pager so their layout parameters resolve, but they are
		// not attached to it here.
		View guide1 = viewLoader.inflate(R.layout.guide_page1, mViewPager,
				false);
		View guide2 = viewLoader.inflate(R.layout.guide_page2, mViewPager,
				false);
		// List order sets the page positions handled by the page listener below, and guide2 holds
		// the experience button.
		guideViews.add(guide1);
		guideViews.add(guide2);
		mGuideAdapter = new GuideAdapter(guideViews);
		mViewPager.setAdapter(mGuideAdapter);

		mRadGroup = (RadioGroup) findViewById(R.id.guide_radGroup);
		mRadGuide1 = (RadioButton) findViewById(R.id.radBtn_guide1);
		mRadGuide2 = (RadioButton) findViewById(R.id.radBtn_guide2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 shows the indicator and re-checks its first button; on page 1, where the
				// experience button is, the indicator is hidden.
				switch (position) {
				case 0:
					mRadGroup.setVisibility(View.VISIBLE);
					mRadGuide1.setChecked(true);
					break;
				case 1:
					mRadGroup.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The only way out of the guide: tapping this button on the second page calls startTask.
		guide2.findViewById(R.id.btn_guide_experience)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_experience:
			startTask();
			break;
		}
	}

    /**
     * Marks the guide as seen and replaces this screen with login/register; posted to the UI
     * thread because it is reached from callbacks of checks started on the background task.
     */
    private void saveStatsByStartActivity() {
        runOnUiThread(new Runnable() {
            public void run() {
                Global.getInstance().setSharePreferBoolen("show_guide", true);
                Intent intent = new Intent(GuideActivity.this,
                        LoginRegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

	private void startTask() {
        // The flag is written before the checks start, so the guide counts as shown even when the
        // chain ends in the router setup guide, which does not write it.
        Global.getInstance().setSharePreferBoolen("show_guide", true);
		// The Wi-Fi and router checks run off the UI thread; each path reaches runOnUiThread
		// before any activity is started.
		ThreadManager.getInstance().excuteTask(new Runnable() {

			@Override
			public void run() {
				// 判断是否是wifi环境
				RouterInitManager.isWifi(getApplicationContext(), wifiListener);
			}
		});
	}

	/**
	 * Replaces this screen with the router setup guide, posting to the UI thread and finishing
	 * this activity like saveStatsByStartActivity.
	 */
	private void startRouterGuide() {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(GuideActivity.this,
						RouterGuideActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

    @Override
    protected void onResume() {
        super.onResume();
        // System UI flags can be reset while the activity is in the background, so they are
        // applied again each time it resumes.
        hideBottomNavBar();
    }

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void hideBottomNavBar() {
		// Below API 16 these flags do not exist, so the method does nothing there.
		if (Build.VERSION.SDK_INT >= 16) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
			// From API 19 sticky immersive mode lets the user swipe the bars in briefly and they
			// hide again on their own; older versions get the older status-bar-hidden flag
			// instead.
			if (Build.VERSION.SDK_INT >= 19) {
				uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			} else {
				uiOptions |= View.STATUS_BAR_HIDDEN;
			}
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
}
