/*
 * First guide page: on creation it runs three animation stages in order, and its button moves on
 * to the second page. Stage one fades three images one after another. Stage two plays an elastic
 * scale on four images at the same time. Stage three fades the label and then the button. An outer
 * AnimatorSet plays the three stage sets sequentially, so each stage waits for the previous one to
 * end.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.animator.AnimationUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一页引导
 */
@ContentView(R.layout.activity_video_guide_page_one)
public class VideoGuideOneActivity extends BaseGuildActivity {

    @ViewInject(R.id.mBtnVideoGuideOne)
    private Button mBtnVideoGuideOne;
    @ViewInject(R.id.mImageGuideOne1)
    private ImageView mImageGuideOne1;
    @ViewInject(R.id.mImageGuideOne2)
    private ImageView mImageGuideOne2;
    @ViewInject(R.id.mImageGuideOne3)
    private ImageView mImageGuideOne3;
    @ViewInject(R.id.mImageGuideOne4)
    private ImageView mImageGuideOne4;
    @ViewInject(R.id.mImageGuideOne5)
    private ImageView mImageGuideOne5;
    @ViewInject(R.id.mImageGuideOne6)
    private ImageView mImageGuideOne6;
    @ViewInject(R.id.mImageGuideOne7)
    private ImageView mImageGuideOne7;
    @ViewInject(R.id.mGuideTVLabel)
    private TextView mGuideTVLabel;

    /**
     * Holds only the stage-one fades; the other two stages use their own local lists.
     */
    private List<Animator> animationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Injection fills the view fields that animationSequentially reads, so it must run first.
	ViewUtils.inject(this);
	animationSequentially();
    }

    /**
     * 动画的序列执行
     */
    private void animationSequentially() {
	AnimatorSet animatorSetOrderly1 = new AnimatorSet();

	View[] alphaAnimatorArray = { mImageGuideOne1, mImageGuideOne2,
		mImageGuideOne3 };
	for (int i = 0; i < alphaAnimatorArray.length; i++) {
	    animationList.add(AnimationUtils.alphaAnimation(alphaAnimatorArray[i], 500L));
	}
	animatorSetOrderly1.playSequentially(animationList);

	AnimatorSet scaleAnimatorSet = new AnimatorSet();
	View[] veArray = { mImageGuideOne4, mImageGuideOne5, mImageGuideOne6,
		mImageGuideOne7 };
	List<Animator> objectAnimatorArray = new ArrayList<Animator>();
	for (int i = 0; i < veArray.length; i++) {
	    objectAnimatorArray.add(AnimationUtils.scaleElasticityAnimation(veArray[i]));
	}
	// playTogether starts all four scale animators at once, so this stage ends when the longest of
	// them ends.
	scaleAnimatorSet.playTogether(objectAnimatorArray);

	AnimatorSet animatorLabel = new AnimatorSet();
	View[] veLabel = { mGuideTVLabel, mBtnVideoGuideOne };
	List<Animator> mlabelAnimator = new ArrayList<Animator>();
	for (int i = 0; i < veLabel.length; i++) {
	    mlabelAnimator.add(AnimationUtils.alphaAnimation(veLabel[i], 500L));
	}
	animatorLabel.playSequentially(mlabelAnimator);

	AnimatorSet animatorSetover = new AnimatorSet();
	// Nested sets are animators themselves, so only the outer set is started here.
	animatorSetover.playSequentially(animatorSetOrderly1,
		scaleAnimatorSet, animatorLabel);
	animatorSetover.start();
    }

    /**
     * 点击进入下一页引导页
     * 
     * @param v
     */
    @OnClick(R.id.mBtnVideoGuideOne)
    public void nextBtn(View v) {
	// Page two is started before this page closes through noAnimationFinish.
	Intent intent = new Intent(VideoGuideOneActivity.this,
		VideoGuideTwoActivity.class);
	startActivity(intent);
	noAnimationFinish();
    }
}
