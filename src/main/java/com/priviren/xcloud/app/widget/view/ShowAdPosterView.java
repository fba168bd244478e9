/*
 * Builds an ad poster pager inside a given activity, with one page per AdvertisementPushModel that
 * loads its home-page image, plus a row of indicator dots. Tapping a page opens
 * GoldMineUpgradeActivity for the "NewifiGoldLink" marker, or otherwise a web activity with the
 * ad's URL and title and then hides the advertisement layer. getInitView needs the activity layout
 * to hold adViewPager, adViewPointGroup and advertisementPage. It installs mPagerAdapter and
 * GuidePageChangeListener, which move the focused dot and the click handler as the pages change.
 */
package com.priviren.xcloud.app.widget.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.interfaces.OnPosterImgLoadCompleteLister;
import com.priviren.xcloud.app.interfaces.OnPosterPresentListener;
import com.priviren.xcloud.app.tools.BitmapTools;
import com.priviren.xcloud.app.widget.activity.GoldMineUpgradeActivity;
import com.priviren.xcloud.app.widget.activity.VideoOtherWebActivity;
import com.priviren.xcloud.model.xcloud.AdvertisementPushModel;

import java.util.ArrayList;
import java.util.List;

public class ShowAdPosterView {
	private Activity activity;
	private OnPosterPresentListener listener = null;
	private List<AdvertisementPushModel> imgList = new ArrayList<AdvertisementPushModel>();
	private ArrayList<View> pageview;
	private ViewGroup adViewPoint;
	private ImageView imageView;

	/**
	 * One indicator dot per page, indexed like pageview.
	 */
	private ImageView[] imageViews;
	public ShowAdPosterView(Activity activity,List<AdvertisementPushModel> imgList,OnPosterPresentListener listener){
		this.activity = activity;
		this.imgList = imgList;
		this.listener = listener;
	}
	private ViewPager viewPager;
	/**
	 * 初始化对象
	 */
	public void getInitView(){
		// With no ads, the layer is hidden at once and no pager is set up.
		if(imgList.size() > 0){
			viewPager = (ViewPager) activity.findViewById(R.id.adViewPager);
			LayoutInflater inflaters = activity.getLayoutInflater();
			pageview =new ArrayList<View>();
			for (AdvertisementPushModel item: imgList) {
				View view = inflaters.inflate(R.layout.item_ad_page_one, null);
				ImageView viewImg = (ImageView) view.findViewById(R.id.view1Img);
				String imgUrl =item.getHomePageImgUrl();
				pageview.add(view);
				// A callback is registered for each image, so loadImgComplete may be called once
				// per ad.
				BitmapTools.getInstance().displayAdCircleLater(activity, imgUrl,viewImg,R.mipmap.ad_default_icon,new OnPosterImgLoadCompleteLister() {
					@Override
					public void imgUrlLoadComplete() {
						listener.loadImgComplete();
					}
				});
			} 
			adViewPoint = (ViewGroup) activity.findViewById(R.id.adViewPointGroup);
			imageViews = new ImageView[pageview.size()];
			// The adapter and the page listener are installed only when the dot container is
			// present in the layout.
			if (adViewPoint != null) {
				adViewPoint.removeAllViews();
				int count = pageview.size();
				for (int i = 0; i <count; i++) {
					imageView = new ImageView(activity);
					// Each dot is 20×20px, with 20px of padding on the left and right.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(
							20,20));
					imageView.setPadding(20, 0, 20, 0);
					imageViews[i] = imageView;
					// Only the first page gets a click handler here; the other pages receive
					// theirs when onPageSelected selects them.
					if (i==0) {
						
						imageViews[i].setBackgroundResource(R.mipmap.page_indicator_focused);
						pageview.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String linkUrl = imgList.get(0).getUrl();
								if(!TextUtils.isEmpty(linkUrl)){
									// The gold link path opens its screen but leaves the ad layer
									// visible, while a web link hides it.
									if(linkUrl.equals("NewifiGoldLink")){
										Intent intent = new Intent(activity, GoldMineUpgradeActivity.class);
										activity.startActivity(intent);
									}else{
										Intent intent = new Intent(activity, VideoOtherWebActivity.class);
										intent.putExtra("otherUrl", imgList.get(0).getUrl());//目标视频的网址
										intent.putExtra("otherMovieName", imgList.get(0).getMsgTitle());//目标视频的名字
										activity.startActivity(intent);
										closeAdPage();
									}
								}
							}
						});
						
					}else{
						imageViews[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
						
						
					}
					adViewPoint.addView(imageViews[i]);
				}
				// A single ad hides the dots, since there is nothing to page to.
				if(imgList.size() == 1){
					adViewPoint.setVisibility(View.GONE);
				}else{
					adViewPoint.setVisibility(View.VISIBLE);
				}
				viewPager.setAdapter(mPagerAdapter);
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());  
			} 
		}else{
			closeAdPage();
		}
	} 
	/**
	 * adapter
	 */
	PagerAdapter mPagerAdapter=new PagerAdapter() {

		@Override        
		public int getCount() {
			 return pageview.size();
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}  
		public void destroyItem(View container, int position, Object object) {    
			((ViewPager)container).removeView(pageview.get(position));         
		} 

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(pageview.get(position));

			return  pageview.get(position);


		}  
	};

	/**
	 * 页卡切换监听
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) { 

		}
 
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
 
		}

		/**
		 * Focuses the selected dot, binds a click handler for that page's ad, and unfocuses every
		 * other dot; with a single ad nothing changes.
		 */
		public void onPageSelected(int arg0) {
			if(imgList.size() != 1){
				for (int i = 0; i < imageViews.length; i++) { 
					imageViews[arg0].setBackgroundResource(R.mipmap.page_indicator_focused);
					// Copied to a final local so the anonymous listener can capture the page
					// index.
					final int position=arg0;
					pageview.get(arg0).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String linkUrl = imgList.get(position).getUrl();
							if(!TextUtils.isEmpty(linkUrl)){
								if(linkUrl.equals("NewifiGoldLink")){
									Intent intent = new Intent(activity, GoldMineUpgradeActivity.class);
									activity.startActivity(intent);
								}else{
									Intent intent = new Intent(activity, VideoOtherWebActivity.class);
									intent.putExtra("otherUrl", imgList.get(position).getUrl());//目标视频的网址
									intent.putExtra("otherMovieName", imgList.get(position).getMsgTitle());//目标视频的名字
									activity.startActivity(intent);
									closeAdPage();
								}
							}
						}
					});
					
					if (arg0 != i) {
						imageViews[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
					}
				}
			}
		}

	}
	/**
	 * 点击关闭广告层
	 */
	private void closeAdPage(){
		// advertisementPage must be a RelativeLayout in the activity layout; hiding it dismisses
		// the whole ad layer.
		RelativeLayout adRelayout = (RelativeLayout) activity.findViewById(R.id.advertisementPage);
		adRelayout.setVisibility(View.GONE);
	}
}
