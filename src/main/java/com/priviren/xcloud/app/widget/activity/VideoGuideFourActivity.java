/*
 * Fourth guide page: it plays the same fade, scale and fade chain as the last page, but passes
 * 300L per fade and ends with a text and a layout view. Its experience button rebuilds a list of
 * SearchInfo from three comma-separated preference strings, passes it to VideoGuideThreeActivity
 * under "guideNotNetWork", and closes. Its skip button stores only guideIsRunActivity, tells
 * Global the guide was skipped, and closes.
 */
package com.priviren.xcloud.app.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.animator.AnimationUtils;
import com.priviren.xcloud.app.domain.SearchInfo;
import com.priviren.xcloud.app.tools.GuideSharePreferUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_video_guide_page_four)
public class VideoGuideFourActivity extends BaseGuildActivity {

    @ViewInject(R.id.mBtnVideoExperienceGuide)
    private Button mBtnVideoExperienceGuide;
    @ViewInject(R.id.mBtnVideoGuideSkip)
    private Button mBtnVideoGuideSkip;
    @ViewInject(R.id.mGuideFourIV1)
    private ImageView mGuideFourIV1;
    @ViewInject(R.id.mGuideFourIV2)
    private ImageView mGuideFourIV2;
    @ViewInject(R.id.mGuideFourIV3)
    private ImageView mGuideFourIV3;
    @ViewInject(R.id.mGuideFourIV4)
    private ImageView mGuideFourIV4;
    @ViewInject(R.id.mGuideFourIV5)
    private ImageView mGuideFourIV5;
    @ViewInject(R.id.mGuideFourIV6)
    private ImageView mGuideFourIV6;
    @ViewInject(R.id.mGuideFourLL)
    private View mGuideFourLL;
    @ViewInject(R.id.mGuideFourTV1)
    private TextView mGuideFourTV1;

    private List<Animator> animationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	ViewUtils.inject(this);
	initAnimation();
    }

    private void initAnimation() {
	// The order here is IV5, IV2, IV1, IV3, IV4, which differs from page five's IV5, IV1, IV2
	// order.
	ImageView[] alphaAnimation = { mGuideFourIV5, mGuideFourIV2,
		mGuideFourIV1, mGuideFourIV3, mGuideFourIV4, };
	for (int i = 0; i < alphaAnimation.length; i++) {
	    animationList.add(AnimationUtils.alphaAnimation(alphaAnimation[i],
		    300L));
	}
	animationList.add(AnimationUtils.scaleAnimation(mGuideFourIV6));
	View[] alphaAnimation5 = { mGuideFourTV1, mGuideFourLL, };
	for (int i = 0; i < alphaAnimation5.length; i++) {
	    animationList.add(AnimationUtils.alphaAnimation(alphaAnimation5[i],
		    300L));
	}
	// The set is built after the list is filled; playSequentially runs the eight animators one
	// after another in list order.
	AnimatorSet animatorSet = new AnimatorSet();
	animatorSet.playSequentially(animationList);
	animatorSet.start();
    }

    /**
     * 前往体验
     * 
     * @param v
     */
    @OnClick(R.id.mBtnVideoExperienceGuide)
    public void toExperience(View v) {
	Intent intent = new Intent(VideoGuideFourActivity.this,
		VideoGuideThreeActivity.class);
	Bundle bundle = new Bundle();
	// The cast is needed because putSerializable takes a Serializable; the object returned is an
	// ArrayList, which implements it.
	bundle.putSerializable("guideNotNetWork",
		(Serializable) getNotNetWorkScanResult());
	intent.putExtras(bundle);
	startActivity(intent);
	noAnimationFinish();
    }

    /**
     * 点击跳过体验
     * 
     * @param v
     */
    @OnClick(R.id.mBtnVideoGuideSkip)
    public void waywardSkip(View v) {
	// Unlike the finish path on page five, guideStatus is not written here, so skipping leaves a
	// different stored state than completing the guide.
	GuideSharePreferUtils.setValue("guideIsRunActivity", "1");
	Global.getInstance().runNotOverGuidSkip();
	Global.getInstance().setAnimationDuration(1000);
	noAnimationFinish();
    }

    /**
     * 获取保存的搜索结果
     * 
     * @return
     */
    private List<SearchInfo> getNotNetWorkScanResult() {
	String searchEngine = GuideSharePreferUtils
		.getValue("searchEngine");
	String resultInfo = GuideSharePreferUtils
		.getValue("resultInfo");
	String host = GuideSharePreferUtils
		.getValue("host");
	// String.split drops trailing empty parts, so a value of "a,b," yields two entries, not three.
	String[] splitSearchEngine = searchEngine.split(",");
	String[] splitResultInfo = resultInfo.split(",");
	String[] splitHost = host.split(",");
	List<SearchInfo> list = new ArrayList<>();
	// The loop runs over the searchEngine entries and takes the same index from the other two
	// arrays. This means resultInfo and host must hold at least as many parts, or the indexing
	// throws ArrayIndexOutOfBoundsException. Example: searchEngine "a,b", resultInfo "x,y" and
	// host "h1,h2" give two SearchInfo objects, (a,x,h1) and (b,y,h2).
	for (int i = 0; i < splitSearchEngine.length; i++) {
	    SearchInfo searchInfo = new SearchInfo(splitSearchEngine[i],
		    splitResultInfo[i], splitHost[i]);
	    list.add(searchInfo);
	}

	return list;
    }
}
