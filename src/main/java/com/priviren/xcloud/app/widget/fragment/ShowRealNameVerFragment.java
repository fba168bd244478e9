/*
 * Shows a user's real-name verification details (name, verification id and mobile number) in three
 * text fields. Values passed as fragment arguments are used directly. Without arguments, it
 * queries ZhiMaAPI with the current user's email and fills the fields on the UI thread when the
 * response carries data.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.correspondence.router.ZhiMaAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.sms.RealnameModel;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;

public class ShowRealNameVerFragment extends BaseFragment{
	
	
	private static final String TAG = "ShowRealNameVerFragment";
	/** 姓名 */
	public static final String USER_NAME = "user_name";
	/** 认证ID */
	public static final String AUTH_ID   = "auth_id";
	/** 手机号 */
	public static final String MOBILE_NUM = "mobile_name";
	
	/**
	 * Cached root view; onCreateView reuses it, so the views are looked up and initData runs only
	 * once per instance.
	 */
	View mRoot;
	Activity mActivity;
	
	TextView mTVRealName;
	TextView mTVerificaitonId;
	TextView mTVMobilePhoneNum;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mRoot == null) {
			mRoot = inflater.inflate(R.layout.fragment_show_real_name_ver, container,false);
			
			mTVRealName       = (TextView)mRoot.findViewById(R.id.tv_realName);
			mTVerificaitonId  = (TextView)mRoot.findViewById(R.id.tv_verificaiton_id);
			mTVMobilePhoneNum = (TextView)mRoot.findViewById(R.id.tv_mobile_phone_num);
			
			
			initData();
		}
		// mActivity is set both here and in onAttach; the query callback uses it to post its UI
		// update.
		mActivity = getActivity();
		return mRoot;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	private void initData() {
		// Arguments take priority; when a Bundle is present no network query is made, even if some
		// of its keys are absent.
		Bundle b = getArguments();
		if(b != null) {
			mTVRealName.setText(b.getString(USER_NAME));
			mTVerificaitonId.setText(b.getString(AUTH_ID));
			mTVMobilePhoneNum.setText(b.getString(MOBILE_NUM));
		} else {
			/** 如果在本地没有找到数据则在互联网上查找 */
			User user = Global.getInstance().getUser();
			// Without a logged-in user the fields keep whatever the layout shows.
			if(user != null) {
				try {
					ZhiMaAPI.VerificationQuery(user.getUserEmail(), null, null,
							new HttpCallback<HttpBaseModel<RealnameModel>>() {
						@Override
						public void onSuccess(final HttpBaseModel<RealnameModel> obj) {
							// A response without data (no verification record) leaves the fields as
							// a failure does.
							if(obj == null || obj.getData() == null || mActivity == null) return;
							// The update is posted to mActivity's UI thread because the callback's
							// thread is set by ZhiMaAPI.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									RealnameModel realNameInfo = obj.getData();
									
									mTVRealName.setText(realNameInfo.user_name);
									mTVerificaitonId.setText(realNameInfo.idcard);
									mTVMobilePhoneNum.setText(realNameInfo.mobile);
								}
							});
						}
						@Override
						public void onFailure(Exception ex, String s) {
							// A failed query only logs, with the exception message when present
							// and otherwise the returned text; the fields stay unchanged.
							XLog.d(TAG, ex != null ? ex.getMessage() : s);
						}				
					});
				} catch(Exception ex) {
					// Catches exceptions thrown while starting the query, as opposed to failures
					// reported through onFailure.
					XLog.d(TAG,ex != null ? ex.getMessage() : "");
				}	
			}
		}
	}
}
