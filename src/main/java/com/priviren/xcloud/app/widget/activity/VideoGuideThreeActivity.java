/*
 * Plays an intro animation, then works through a queue of search-engine entries built from the
 * comma-separated labels passed by the previous page, checking network reach once per second.
 * onCreate reads the extras and starts the animations. onResume fills the queue once and starts a
 * Timer whose ticks run off the UI thread, test the head entry's host and post UI work back. Each
 * entry stays on screen for a fixed number of ticks, then every entry with that text is dropped.
 * An empty queue leads to VideoGuideFiveActivity, while a failed check saves the remaining queue
 * to preferences and leads to VideoGuideFourActivity.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.animator.CircleAnimation;
import com.priviren.xcloud.app.domain.SearchInfo;
import com.priviren.xcloud.app.interfaces.AnimatorListener;
import com.priviren.xcloud.app.manager.UMengManager;
import com.priviren.xcloud.app.tools.GuideSharePreferUtils;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.tools.ThreadUtils;
import com.priviren.xcloud.tools.NetWorkUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内容简述：VideoGuideActivity  Page 3
 */
@ContentView(R.layout.activity_video_guide_page_three)
public class VideoGuideThreeActivity extends BaseGuildActivity {

	@ViewInject(R.id.mImageViewSearchBtn)
	private ImageView mImageViewSearchBtn;
	@ViewInject(R.id.mImageViewRotateIcon1)
	private ImageView mImageViewRotateIcon1;
	@ViewInject(R.id.mImageViewRotateIcon2)
	private ImageView mImageViewRotateIcon2;
	@ViewInject(R.id.mImageViewRotateIcon3)
	private ImageView mImageViewRotateIcon3;
	@ViewInject(R.id.mImageViewRotateIcon4)
	private ImageView mImageViewRotateIcon4;
	@ViewInject(R.id.mImageViewRotateIcon5)
	private ImageView mImageViewRotateIcon5;
	@ViewInject(R.id.mImageViewRotateIcon6)
	private ImageView mImageViewRotateIcon6;
	@ViewInject(R.id.mImageViewRotateIcon7)
	private ImageView mImageViewRotateIcon7;
	@ViewInject(R.id.mSearchTitle)
	private TextView mSearchTitle;
	@ViewInject(R.id.mRetrieveTV)
	private TextView mRetrieveTV;
	@ViewInject(R.id.mImageViewRotate)
	private ImageView mImageViewRotate;
	/**
	 * Labels split from the CHECKBOX_KEY extra; it stays empty when that extra is null or empty,
	 * so onResume then adds no entries.
	 */
	private String[] checkboxStr = new String[]{};
	
	private static final boolean isDebug = false;
	
	public static final String SERVER_360 = "http://www.360.com";
	public static final String SERVER_SOUGOU = "http://www.sogou.com";
	public static final String SERVER_BAIDU = "http://www.baidu.com";

	/**
	 * Tick counter shared by the timer and judgeEngine; it starts at 1, and when an entry finishes
	 * it is reset to 0 and then incremented, so each entry is counted from 1.
	 */
	private int index = 1;
	
	/**
	 * Drives the network checks; it is cancelled on a failed check, on an empty queue, on
	 * completion and in onDestroy, and a cancelled Timer takes no more tasks.
	 */
	private Timer timerLoading = new Timer();
	
	/**
	 * Queue whose head is the entry being checked and shown; the timer thread reads it and the UI
	 * thread changes it.
	 */
	private List<SearchInfo> searchList= new ArrayList<SearchInfo>();
	
	private AnimationDrawable animationDrawable;
	
	/**
	 * Set once the queue has been filled and polling scheduled, so a later onResume does neither again.
	 */
	private boolean isScanStarted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// 初始化变量
		initView();
		
		// 初始化动画效果
		initAnimation();
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		// 模拟搜索图标逆时针转圈效果
		CircleAnimation circleAnimation = new CircleAnimation((int) ScreenUtils.dp2px(Global.getInstance().getApplicationContext(), 5));
		circleAnimation.setDuration(1000);
		circleAnimation.setInterpolator(new LinearInterpolator());// 不停顿
		circleAnimation.setRepeatCount(Animation.INFINITE);// 无限动画
	    mImageViewSearchBtn.startAnimation(circleAnimation);

		// Starts the icon sequence after one second; a TimerTask runs on a background thread, so
		// the view work is posted to the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ThreadUtils.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						iconAnimation();
					}
				});
			}
		}, 1000);
	}

	/**
	 * Fades in and spins the centre image, then pops in the surrounding icons once the fade has
	 * finished.
	 */
	private void iconAnimation() {
		rotateAnimation(mImageViewRotate, new AnimatorListener() {
			@Override
			public void onAnimationEnd() {
				iconPlaySequentially();
			}
		});
	}

	/**
	 * Shows the icons in four one-second steps (2, then 6 and 7, then 3, 4 and 5, then 1), so the
	 * sequence takes four seconds after the fade ends.
	 */
	private void iconPlaySequentially() {

		AnimatorSet spin1 = new AnimatorSet();
		spin1.playTogether(scaleAnimation(mImageViewRotateIcon2));
		AnimatorSet spin2 = new AnimatorSet();
		spin2.playTogether(scaleAnimation(mImageViewRotateIcon6),scaleAnimation(mImageViewRotateIcon7));
		AnimatorSet spin3 = new AnimatorSet();
		spin3.playTogether(scaleAnimation(mImageViewRotateIcon3),scaleAnimation(mImageViewRotateIcon4),scaleAnimation(mImageViewRotateIcon5));
		AnimatorSet spin4 = new AnimatorSet();
		spin4.playTogether(scaleAnimation(mImageViewRotateIcon1));

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(spin1, spin2, spin3, spin4);
		animatorSet.start();
	}

	/**
	 * The listener is tied to the three-second alpha animator, not to the set: the rotation
	 * repeats forever, so the set itself never ends.
	 */
	private void rotateAnimation(ImageView imageView,
			final AnimatorListener listener) {

		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(imageView,
				"alpha", 0f, 1f);
		animatorAlpha.setDuration(3000);
		animatorAlpha.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});

		ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(imageView,
				"rotation", 0, 360);
		// 永远旋转
		animatorRotate.setRepeatCount(ValueAnimator.INFINITE);
		// 不停顿
		animatorRotate.setInterpolator(new LinearInterpolator());
		animatorRotate.setDuration(3000);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorRotate, animatorAlpha);
		animatorSet.start();
	}

	/**
	 * 图标缩放动画
	 * 
	 * @param iconImageView
	 *            图标
	 * @return 动画
	 */
	private ObjectAnimator scaleAnimation(ImageView iconImageView) {
		// Scale overshoots from 0 to 1.2 and settles at 1 while alpha goes from 0 to 1, all over
		// one second; the animator is returned unstarted so the caller's set can run it.
		PropertyValuesHolder alphaProp = PropertyValuesHolder.ofFloat("alpha",
				0f, 1.0f);
		PropertyValuesHolder scaleXProp = PropertyValuesHolder.ofFloat(
				"scaleX", 0f, 1.2f, 1f);
		PropertyValuesHolder scaleYProp = PropertyValuesHolder.ofFloat(
				"scaleY", 0f, 1.2f, 1f);
		ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(
				iconImageView, alphaProp, scaleXProp, scaleYProp);
		scale.setDuration(1000);
		return scale;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The guard keeps a return to this page from appending the entries again or scheduling a
		// second task on timerLoading.
		if (!isScanStarted) {
			isScanStarted = true;
			// Entries for the chosen labels go after any entries restored in initView.
			for (int i = 0; i < checkboxStr.length; i++) {
				searchList.addAll(loaderText(checkboxStr[i]));
			}
			scanSearchEngine();
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks, so no check or navigation runs after the page is gone.
		timerLoading.cancel();
	}
	
	
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		String checkboxStrs = bundle.getString("CHECKBOX_KEY");
		// A list passed under this key replaces the empty queue, so those entries come first.
		List<SearchInfo> infos = (List<SearchInfo>)bundle.getSerializable("guideNotNetWork");
		if (infos != null) {
			searchList = infos;
		}
		
		if (!TextUtils.isEmpty(checkboxStrs)) {
			checkboxStr = checkboxStrs.split(",");
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Shows the head entry's text at once, then ticks every second from time zero on the timer
	 * thread, which keeps the blocking reach check, with its three-second timeout, off the UI
	 * thread.
	 */
	private void scanSearchEngine() {
		// 设置当前隧道更新的内容
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				startUpdateFirst();	
			}
		});
		
		//开始定时器
		timerLoading.schedule(new TimerTask() {
			
			@Override
			public void run() {
				SearchInfo searchInfo=null;
				if (searchList.size() != 0) {
					searchInfo=searchList.get(0);
				}
				if (searchInfo != null) {
					NetWorkUtil.setTimeOut(3000);
				    boolean isConnect = NetWorkUtil.isInternet(searchInfo.getHost());
				    logI(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>定时器检测网络，第："+"【"+index+"】"+"秒检测的域名:"+searchInfo.getHost());
				    // When the host is unreachable, the whole remaining queue, head entry
				    // included, is saved before leaving for the error page, and return ends this
				    // tick.
				    if (!isConnect) {
				    	timerLoading.cancel();
				    	saveNotNetWorkScanResult(searchList);//存放没有执行搜索安置+结果
				    	netWorkErrorSkip();
						return;
					}else {
						// The increment runs after judgeEngine in the same UI task, so a reset to
						// 0 there leaves index at 1 for the next entry.
						final SearchInfo searchInfoFinal = searchInfo;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								judgeEngine(searchInfoFinal);//分别判断运行哪个搜索引擎
		                    	index++;
							}
						});
					}
                    
				}else {
					// Nothing is left to check, so the timer stops and no page is opened here.
					timerLoading.cancel();
				}
			}
					
		}, 0,1000);

	}
	
	/**
	 * Entries with this label finish on the tick where index is 5, so each stays shown for five
	 * ticks (index 1 through 5, one per second).
	 */
	private void baiduEngine(String resultInfo) {
		if (index == 5) {
			index = 0;
			updateUIAndRemoveInfo(resultInfo);
			lastScanOver();
		}
	}

	/**
	 * These labels finish when index is 3, giving three ticks per entry; for a queue of one
	 * five-tick entry followed by one of these, the success page opens after 5 + 3 = 8 ticks.
	 */
	private void sougouAnd360Engine(String resultInfo) {
		if (index == 3) {
			index = 0;
			updateUIAndRemoveInfo(resultInfo);
			lastScanOver();
		}
	}
	
	/**
	 * 分别判断运行哪个搜索引擎
	 * @param searchInfoFinal
	 */
	private void judgeEngine(SearchInfo searchInfoFinal) {
		// An entry whose engine label matches no case is left in the queue.
		switch (searchInfoFinal.getSearchEngine()) {
		case "百度":baiduEngine(searchInfoFinal.getResultInfo());
			break;
		case "搜狗":sougouAnd360Engine(searchInfoFinal.getResultInfo());
			break;
		case "360":sougouAnd360Engine(searchInfoFinal.getResultInfo());
		break;
		}
	}
	
	
	private void startUpdateFirst() {
		if (searchList.size() != 0) {
			String resultInfo = searchList.get(0).getResultInfo();
			mRetrieveTV.setText(resultInfo);
		}
	}
	
	/**
	 * 分别更新UI
	 * @param resultInfo
	 */
	private void updateUIAndRemoveInfo(String resultInfo) {
		// Removes every entry with this text, not just the head, then shows the new head's text if
		// one remains.
		removeIsSetting(resultInfo); 
		if (searchList.size() != 0) {
			logI(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>设置搜索消息:"+searchList.get(0).getResultInfo());
			mRetrieveTV.setText(searchList.get(0).getResultInfo());//设置信息
		}
	}
	
	
	/**
	 * 判断是否扫描完毕?
	 */
	private void lastScanOver() {
		// 判断是否为0,为0跳转
		if (searchList.size() == 0) {
			// Cancelling first keeps any further tick from running against the empty queue before
			// the success page opens.
			timerLoading.cancel();
			scanOverSuceesSkip();
		}
	}
	
	/**
	 * Joins the engine, text and host of each entry into three comma-separated strings stored
	 * under separate keys; two entries give two values joined by one comma, and an empty list
	 * stores empty strings.
	 */
	private void saveNotNetWorkScanResult(List<SearchInfo> list) {
		StringBuffer searchEngineStr = new StringBuffer();
		StringBuffer resultInfoStr = new StringBuffer();
		StringBuffer hostStr = new StringBuffer();
		int size =list.size();
		for (int i = 0; i < size; i++) {
			SearchInfo s = list.get(i);
			searchEngineStr.append(s.getSearchEngine());
			resultInfoStr.append(s.getResultInfo());
			hostStr.append(s.getHost());
			if (i != list.size() - 1) {
				searchEngineStr.append(",");
				resultInfoStr.append(",");
				hostStr.append(",");
			}
		}
		GuideSharePreferUtils.setValue("searchEngine", searchEngineStr.toString());
		GuideSharePreferUtils.setValue("resultInfo", resultInfoStr.toString());
		GuideSharePreferUtils.setValue("host", hostStr.toString());
	}
	
	private void removeIsSetting(String resultInfo) {
		// Removing through the iterator drops matching entries in place without a
		// ConcurrentModificationException.
		for(Iterator<SearchInfo> iterator = searchList.iterator(); iterator.hasNext();) {
			SearchInfo searchInfo=iterator.next(); 
		    if (searchInfo.getResultInfo().equals(resultInfo)) {
				iterator.remove();
			}
		}
	}
	
	
	private List<SearchInfo> loaderText(String checkbox) {
		List<SearchInfo> resultInfos = new ArrayList<SearchInfo>();
		SearchInfo searchInfo;
		// The case text must equal the labels sent by the previous page; the first label gives
		// three entries that share one host, each other label gives one, and an unknown label
		// gives an empty list.
		switch (checkbox) {
		case "百度":
			searchInfo = new SearchInfo("百度",getString(R.string.video_loader_guide_two_baidu_retrieve_dytd_label),SERVER_BAIDU);
			resultInfos.add(searchInfo);
			
			searchInfo = new SearchInfo("百度",getString(R.string.video_loader_guide_two_baidu_retrieve_bttd_label),SERVER_BAIDU);
			resultInfos.add(searchInfo);
			
			searchInfo = new SearchInfo("百度",getString(R.string.video_loader_guide_two_baidu_retrieve_yynys_label),SERVER_BAIDU);
			resultInfos.add(searchInfo);
			
			break;
		case "搜狗":
			searchInfo = new SearchInfo("搜狗",getString(R.string.video_loader_guide_two_sougou_ys_label),SERVER_SOUGOU);
			resultInfos.add(searchInfo);
			
			break;
		case "360":
			searchInfo = new SearchInfo("360",getString(R.string.video_loader_guide_two_360_ys_label),SERVER_360);
			resultInfos.add(searchInfo);
			
			break;
		default:
			break;
		}
		
		return resultInfos;

	}
	
	/**
	 * 通过规则判断resultTxt应该显示哪个图片
	 * @param resultTxt
	 * @return
	 */
	private int accordingTextResultImageId(String resultTxt) {
		// Returns 0 when the text matches none of the cases.
		int ResId = 0;
		switch (resultTxt) {
		case "正在检索百度来源站电影天堂":
			ResId = R.mipmap.scan_baidu_ddtd;
			break;
		case "正在检索百度来源站BT天堂":
			ResId = R.mipmap.scan_baidu_bt;
			break;
		case "正在检索百度来源站悠悠鸟影视":
			ResId = R.mipmap.scan_baidu_yynys;
			break;
		case "正在检索360来源站360影视":
			ResId = R.mipmap.scan_360;
			break;
		case "正在检索搜狗来源站搜狗影视":
			ResId = R.mipmap.scan_sougou_yy;
			break;
		}
		return ResId;
	}
	

	/**
	 * 扫描完成-全部成功跳转
	 */
	private void scanOverSuceesSkip() {
		Intent intent = new Intent(this, VideoGuideFiveActivity.class);
		startActivity(intent);
		noAnimationFinish();
	}
	
	/**
	 * 网络错误跳转
	 */
	private void netWorkErrorSkip() {
		// Records a statistics event with two numeric codes before opening VideoGuideFourActivity.
		UMengManager.setUMengSatisticsOtherEvent(getApplicationContext(), 80, 85);
		Intent intent = new Intent(this, VideoGuideFourActivity.class);
		startActivity(intent);
		noAnimationFinish();
	}
	
	// 打印log-i
	private void logI(String logMsg) {
	}
}
