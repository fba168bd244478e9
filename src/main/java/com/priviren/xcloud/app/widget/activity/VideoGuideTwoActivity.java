/*
 * Slides three engine rows left while fading them in, staggered by 500 ms, and shows each row's
 * checkbox when its slide ends; then it fades in the label and then the next button. Each step is
 * chained either by a Timer that posts back to the UI thread or by an animation-end listener. The
 * button joins the labels of the checked boxes with commas and passes them to
 * VideoGuideThreeActivity under CHECKBOX_KEY.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.AnimatorListener;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_video_guide_page_two)
public class VideoGuideTwoActivity extends BaseGuildActivity{
	/**
	 * Must equal the literal key that VideoGuideThreeActivity reads.
	 */
	public static final String CHECKBOX_KEY = "CHECKBOX_KEY";
	/**
	 * Property names passed to ObjectAnimator.
	 */
	private static final String alpha = "alpha";
	private static final String translationX = "translationX";

	@ViewInject(R.id.mBaiduGroup)
	private RelativeLayout mBaiduGroup;
	@ViewInject(R.id.m360Group)
	private RelativeLayout m360Group;
	@ViewInject(R.id.mSougouGroup)
	private RelativeLayout mSougouGroup;
	@ViewInject(R.id.mChboxBaidu)
	private CheckBox mChboxBaidu;
	@ViewInject(R.id.mChboxSougou)
	private CheckBox mChboxSougou;
	@ViewInject(R.id.mChbox360)
	private CheckBox mChbox360;
	@ViewInject(R.id.mGuideTVLabelTwo)
	private TextView mGuideTVLabelTwo;
	@ViewInject(R.id.mBtnVideoGuideTwo)
	private Button mBtnVideoGuideTwo;
	@ViewInject(R.id.mLogoBaiduIV)
	private ImageView mLogoBaiduIV;
	@ViewInject(R.id.mLogo360IV)
	private ImageView mLogo360IV;
	@ViewInject(R.id.mLogoSougouIV)
	private ImageView mLogoSougouIV;
	
	
	/**
	 * Negative translationX target for the rows, in pixels, set by initView.
	 */
	private float screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// 计算平移距离
		initView();
		// 初始化动画效果
		initViewBaiduAnimation();
	}
	

	private void initView() {
		// Half the display width plus half of 131dp, negated; for example, a 1080 px display with
		// 131dp at 393 px gives -(540 + 196.5) = -736.5.
		screenWidth = -(Global.getInstance().getDisplay().x/2f + ScreenUtils.dp2px(Global.getInstance().getApplicationContext(), 131)/2f);
	}

	private void animationAlpha(final View view,final AnimatorListener listener) {
		// 500 ms fade-in; the listener is added right after start on the same thread, before any
		// frame runs, so its end callback is still delivered.
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, alpha, 0f, 1f);
		animatorAlpha.setDuration(500);
		animatorAlpha.start();
		animatorAlpha.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
		
	}
	
	private void initAnimation(final RelativeLayout relativeLayout,final AnimatorListener listener) {
		 AnimatorSet animatorSet = new AnimatorSet();
		 
		ObjectAnimator animatorBaiduTranslationX = ObjectAnimator.ofFloat(relativeLayout, translationX, 0f, screenWidth);
		ObjectAnimator animatorBaiduAlpha = ObjectAnimator.ofFloat(relativeLayout, alpha, 0f, 1f);
		animatorSet.playTogether(animatorBaiduTranslationX,animatorBaiduAlpha);
		// The set's duration applies to both children, so the slide and the fade each last one
		// second.
		animatorSet.setDuration(1000);
	    animatorSet.start();
	    animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
	}
	
	
	// 百度动画
	private void initViewBaiduAnimation() {
		initAnimation(mBaiduGroup, new AnimatorListener() {
			@Override
			public void onAnimationEnd() {
				mChboxBaidu.setVisibility(View.VISIBLE);
			}
		});

		// 开始360动画
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView360Animation();	
					}
				});
			}
		};
		timer.schedule(timerTask, 500);
	}

	private void initView360Animation() {
		initAnimation(m360Group, new AnimatorListener() {
			@Override
			public void onAnimationEnd() {
				mChbox360.setVisibility(View.VISIBLE);
			}
		});
		
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initViewSougouAnimation();	
					}
				});
			}
		};
		timer.schedule(timerTask, 500);
	}

	private void initViewSougouAnimation() {
		initAnimation(mSougouGroup, new AnimatorListener() {
			@Override
			public void onAnimationEnd() {
				mChboxSougou.setVisibility(View.VISIBLE);
				// The label fade and then the button fade take 500 ms each, so the button is fully
				// shown about 3000 ms after the first row starts.
				guideTVLabelAnimation();
			}
		});
	}
	
	private void guideTVLabelAnimation() {
		animationAlpha(mGuideTVLabelTwo, new AnimatorListener() {
			@Override
			public void onAnimationEnd() {
				guideBtnAnimation();
			}
		});
	}
	
	private void guideBtnAnimation() {
		animationAlpha(mBtnVideoGuideTwo, new AnimatorListener() {
			@Override
			public void onAnimationEnd() {
			}
		});
	}
	
	/**
	 * 下一步
	 * @param view
	 */
	@OnClick(R.id.mBtnVideoGuideTwo)
	public void nextIBtn(View view) {
		Intent intent=new Intent(this,VideoGuideThreeActivity.class);
		Bundle bundle = new Bundle();
		String checkBoxChoice = getCheckBoxChoice();
		bundle.putString(CHECKBOX_KEY, checkBoxChoice);//存放被选中的数据
		intent.putExtras(bundle);
		startActivity(intent);
		noAnimationFinish();
	}
	
	private String getCheckBoxChoice() {
		// This array fixes the output order; with the first and third boxes checked the result is
		// their two labels joined by one comma, and with none checked it is empty, so page three
		// then builds no entries.
		CheckBox[] checkboxs = new CheckBox[]{mChboxBaidu, mChbox360, mChboxSougou};
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < checkboxs.length; i++) {
			CheckBox mCheckBox = checkboxs[i];
			if (mCheckBox.isChecked()) {
				if (str.length() != 0) {
					str.append(",");
				}
				switch (mCheckBox.getId()) {
				case R.id.mChboxBaidu:
					str.append(getString(R.string.video_loader_guide_two_baidu_label));
					break;
				case R.id.mChbox360:
					str.append(getString(R.string.video_loader_guide_two_360_label));
					break;
				case R.id.mChboxSougou:
					str.append(getString(R.string.video_loader_guide_two_sougou_label));
					break;
				}
			}
		}
		return str.toString();
	}
	
	/**
	 * Same hand-off as nextIBtn, but it closes with finish().
	 */
	private void nextStep() {
		Intent intent=new Intent(this,VideoGuideThreeActivity.class);
		Bundle bundle = new Bundle();
		String checkBoxChoice = getCheckBoxChoice();
		bundle.putString(CHECKBOX_KEY, checkBoxChoice);//存放被选中的数据
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
