/*
 * Fetches advertisement content on a background task and reports it through the listener given at
 * construction. It also decides, using a stored day value in shared preferences, whether an ad may
 * be shown today. Every failure path (null or unsuccessful response, HTTP failure, thrown
 * exception) reports null to adResourceGetSucceed.
 */
package com.priviren.xcloud.app.presenter.advertisement;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.interfaces.OnPosterPresentListener;
import com.priviren.xcloud.app.manager.ThreadManager;
import com.priviren.xcloud.correspondence.router.AdvertisementAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.xcloud.AdvertisementPushResponse;

import java.util.Calendar;

public class AdvertisementPresenter {

	private OnPosterPresentListener mOnPosterPresentListener=null;
	
	/**
	 * Preference key holding the day of month on which an ad was last allowed; 0 means nothing
	 * stored yet.
	 */
	private static final String AD_SAVE_TIME="ad_save_time";
	
	public AdvertisementPresenter(OnPosterPresentListener onPosterPresentListener){
		this.mOnPosterPresentListener=onPosterPresentListener;
	}

	/**
	 * 从服务器获取广告连接
	 */
	public void getAdvertisementFromSevers() {
		ThreadManager.getInstance().excuteTask(new Runnable() {
			
			@Override
			public void run() {	
				try {
					AdvertisementAPI.getAdvertisementContentFromSevers(
							new HttpCallback<AdvertisementPushResponse>() {

								@Override
								public void onSuccess(final AdvertisementPushResponse advertisementPushResponse) {
									if (advertisementPushResponse != null
											&& advertisementPushResponse
													.isSucceed()) {
										mOnPosterPresentListener.adResourceGetSucceed(advertisementPushResponse.getData());	
									}else{
										mOnPosterPresentListener.adResourceGetSucceed(null);
									}
								}

								@Override
								public void onFailure(Exception ex, String strMsg) {
									mOnPosterPresentListener.adResourceGetSucceed(null);
								}
							});
				} catch (Exception ex) {
					// An exception thrown while issuing the request is also reported as null.
					mOnPosterPresentListener.adResourceGetSucceed(null);
				}
			}
		});
	}

	/**
	 * 针对一天只展示一次
	 * @return
	 */
	public static boolean getGapCount() {
		boolean counter = false;					/*控制变量*/
		int ad_save_time;							/*上次保存的时间*/
		Calendar c;									
		int newTime;								/*当前时间*/
		
		if (Global.getInstance().getSharePreferceIntValue(AD_SAVE_TIME, 0) == 0) {
			c = Calendar.getInstance();  
			newTime = c.get(Calendar.DATE);
			counter = true;
			Global.getInstance().setSharePreferInt(AD_SAVE_TIME, newTime);		/*第一次默认保存*/
		}
		else if (Global.getInstance().getSharePreferceIntValue(AD_SAVE_TIME, 0) != 0) {
			ad_save_time = Global.getInstance().getSharePreferceIntValue(AD_SAVE_TIME, 0);
			c = Calendar.getInstance();  
			newTime = c.get(Calendar.DATE);
			if (ad_save_time == newTime) {								/*和当前时间相等不展示*/
				counter = false;
			}else{											/*和当前时间不相等保存并展示*/
				counter = true;
				Global.getInstance().setSharePreferInt(AD_SAVE_TIME, newTime);	/*当展示时保存当天时间*/
			}
		}
		return counter;
	}
	
	
}
