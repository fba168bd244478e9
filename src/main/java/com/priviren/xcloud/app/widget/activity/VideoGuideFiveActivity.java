/*
 * Last guide page: on creation it plays one sequential chain of AnimationUtils animators. The
 * chain fades in five images one after another, scales a sixth image, and then fades in the label
 * and the finish button. Pressing the button notifies Global that the guide is over, stores two
 * guide flags as "1" through GuideSharePreferUtils, and closes the page with noAnimationFinish.
 */
package com.priviren.xcloud.app.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.animator.AnimationUtils;
import com.priviren.xcloud.app.tools.GuideSharePreferUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导第五个页面
 */

@ContentView(R.layout.activity_video_guide_page_five)
public class VideoGuideFiveActivity extends BaseGuildActivity {

    @ViewInject(R.id.mBtnVideoGuideFive)
    private Button mBtnVideoGuideFive;
    @ViewInject(R.id.mGuidFiveIV1)
    private ImageView mGuidFiveIV1;
    @ViewInject(R.id.mGuidFiveIV2)
    private ImageView mGuidFiveIV2;
    @ViewInject(R.id.mGuidFiveIV3)
    private ImageView mGuidFiveIV3;
    @ViewInject(R.id.mGuidFiveIV4)
    private ImageView mGuidFiveIV4;
    @ViewInject(R.id.mGuidFiveIV5)
    private ImageView mGuidFiveIV5;
    @ViewInject(R.id.mGuidFiveIV6)
    private ImageView mGuidFiveIV6;
    @ViewInject(R.id.mGuidFiveTV1)
    private TextView mGuidFiveTV1;

    private List<Animator> animationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Fills the annotated view fields; initAnimation reads those fields, so this call must come
	// before it.
	ViewUtils.inject(this);
	initAnimation();
    }

    private ObjectAnimator alphaAnimation(View v) {
	ObjectAnimator animatorGuideFive = ObjectAnimator
		.ofFloat(v, "alpha", 0f, 1f);
	animatorGuideFive.setDuration(500);
	return animatorGuideFive;
    }

    private void initAnimation() {
	AnimatorSet animatorSet = new AnimatorSet();
	// IV5 is placed ahead of IV1 to IV4. Together with the scale step and the two trailing fades,
	// the chain holds eight animators, and each fade is passed 200L.
	ImageView[] alphaAnimation = { mGuidFiveIV5, mGuidFiveIV1,
		mGuidFiveIV2, mGuidFiveIV3, mGuidFiveIV4, };
	for (int i = 0; i < alphaAnimation.length; i++) {
	    animationList.add(AnimationUtils.alphaAnimation(alphaAnimation[i],
		    200L));
	}
	animationList.add(AnimationUtils.scaleAnimation(mGuidFiveIV6));
	View[] alphaAnimation5 = { mGuidFiveTV1, mBtnVideoGuideFive, };
	for (int i = 0; i < alphaAnimation5.length; i++) {
	    animationList.add(AnimationUtils.alphaAnimation(alphaAnimation5[i],
		    200L));
	}
	// playSequentially starts each animator only after the previous one ends, so the button's fade
	// runs last.
	animatorSet.playSequentially(animationList);
	animatorSet.start();
    }

    /**
     * 体验结束
     * 
     * @param v
     */
    @OnClick(R.id.mBtnVideoGuideFive)
    public void startExperience(View v) {
	Global.getInstance().runOverGuideListener();
	// Both flags are stored as the string "1". Unlike the skip path on page four, this path also
	// sets guideStatus.
	GuideSharePreferUtils.setValue("guideStatus", "1");
	GuideSharePreferUtils.setValue("guideIsRunActivity", "1");
	noAnimationFinish();
	Global.getInstance().setAnimationDuration(1000);
    }
}
