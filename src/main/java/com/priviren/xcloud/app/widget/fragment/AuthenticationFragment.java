/*
 * Collects a real name and an ID number, checks them locally, then asks the ZhiMaAPI router for a
 * verification URL tied to the current user's email and opens it in the Alipay app. onCreateView
 * inflates the layout once and reuses the cached root afterwards, while one shared TextWatcher
 * shows or hides the two clear buttons. onClick runs the checks in a fixed order and shows the
 * first failure in a single error line; only when all pass does it show a progress dialog and send
 * the request. The success callback passes the returned URL to doVerify, which either launches
 * Alipay or offers to open its mobile site.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.tools.ScreenUtils;
import com.priviren.xcloud.app.widget.view.XAlertDialog;
import com.priviren.xcloud.app.widget.view.XProgressDialog;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.ZhiMaAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;

import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public class AuthenticationFragment extends BaseFragment implements View.OnClickListener{

	EditText	mEdtRealName;
	View		mClearRealName;
	XProgressDialog mXProgressDialog;
	EditText	mEdtAuthId;
	View		mRootView = null;
	View		mClearAuthId;
	TextView	mAuthIdErrorTV;
	/**
	 * Set in onAttach, taken from getActivity in onCreateView if still null, and cleared in
	 * onDestroy; the network callbacks test it for null before posting UI work.
	 */
	private Activity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree and its listeners are built once per fragment instance, so later calls
		// reuse the same fields and text.
		if (mRootView == null) {
			mRootView	= inflater.inflate(R.layout.fragment_authentication, container,false);
			mEdtRealName=	findView(mRootView, R.id.edtRealName);
			mClearRealName= mRootView.findViewById(R.id.img_realname_clear);
			mEdtAuthId	= findView(mRootView, R.id.edtAuthenticationId);
			mClearAuthId= mRootView.findViewById(R.id.img_authId_del);
			mAuthIdErrorTV= (TextView) mRootView.findViewById(R.id.tvAuthIdErrorPrompt);
			mRootView.findViewById(R.id.btnOk).setOnClickListener(this);
			
			// 添加输入监听
			mClearAuthId.setOnClickListener(this);
			mClearRealName.setOnClickListener(this);
			mEdtRealName.addTextChangedListener(mTextWatcher);
			mEdtAuthId.addTextChangedListener(mTextWatcher);
		}
		
		// A cached root can still be attached to the container from an earlier creation, and
		// Android refuses to add a view that already has a parent, so it is detached first.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {  
				parent.removeView(mRootView);  
			}
		}
		
		if (mActivity == null) {
			mActivity = getActivity();
		}
		
		return mRootView;
	}
	
	/**
	 * Shared by both fields, so any change re-checks both of them. A clear button is switched only
	 * between VISIBLE and INVISIBLE, so one set to GONE elsewhere stays unchanged.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (mEdtRealName.getText().length() > 0) {
				if (mClearRealName.getVisibility() == View.INVISIBLE) {
					mClearRealName.setVisibility(View.VISIBLE);
				}
			}else {
				if (mClearRealName.getVisibility() == View.VISIBLE) {
					mClearRealName.setVisibility(View.INVISIBLE);
				}
			}
			
			if (mEdtAuthId.getText().length() > 0) {
				if (mClearAuthId.getVisibility() == View.INVISIBLE) {
					mClearAuthId.setVisibility(View.VISIBLE);
				}
			}else {
				if (mClearAuthId.getVisibility() == View.VISIBLE) {
					mClearAuthId.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk: {
			final String realName = mEdtRealName.getText().toString();
			final String authId = mEdtAuthId.getText().toString();
			
			// Only the first failing check is shown. For example, an empty name hides any ID
			// problem, and a 17-character ID fails the length test before the pattern is tried.
			if (realName.equals("")) {
				if (mAuthIdErrorTV.getVisibility() == View.INVISIBLE) {
					mAuthIdErrorTV.setVisibility(View.VISIBLE);
				}
				mAuthIdErrorTV.setText(R.string.please_input_realname_propmt_txt);
			}else if (authId.equals("")) {
				if (mAuthIdErrorTV.getVisibility() == View.INVISIBLE) {
					mAuthIdErrorTV.setVisibility(View.VISIBLE);
				}
				mAuthIdErrorTV.setText(R.string.please_input_auth_id_txt);
			}else if (authId.length() != 18){
				if (mAuthIdErrorTV.getVisibility() == View.INVISIBLE) {
					mAuthIdErrorTV.setVisibility(View.VISIBLE);
				}
				mAuthIdErrorTV.setText(R.string.auth_id_length_error_txt);
			}else if (!checkAuthID(authId)) {
				if (mAuthIdErrorTV.getVisibility() == View.INVISIBLE) {
					mAuthIdErrorTV.setVisibility(View.VISIBLE);
				}
				mAuthIdErrorTV.setText(R.string.authId_format_error_txt);
			}else {
				if (mAuthIdErrorTV.getVisibility() == View.VISIBLE) {
					mAuthIdErrorTV.setVisibility(View.INVISIBLE);
				}
				try {
					// Built once and reused on later submissions. Its size is a third of the
					// screen width and 18% of the height; on a 1080x1280 screen that is 356 by 230
					// after truncation.
					if (mXProgressDialog == null) {
						mXProgressDialog = new XProgressDialog(mActivity);
						mXProgressDialog.setCanceledOnTouchOutside(false);
						mXProgressDialog.setTimeout(30);
						mXProgressDialog.setMessage(R.string.authname_check_info_propmt);
						mXProgressDialog.setWindowSize((int) (ScreenUtils.getScreenWidth(mActivity)*0.33f), (int) (ScreenUtils.getScreenHeigth(mActivity)*0.18f));
					}
					mXProgressDialog.show();
					// The trimmed-free raw field texts are sent as typed, along with the logged-in
					// user's email.
					ZhiMaAPI.setGetVerificationUrl(Global.getInstance().getUser().getUserEmail(),realName, authId, "lenovo_android", new HttpCallback<HttpBaseModel<String>>() {

						@Override
						public void onSuccess(final HttpBaseModel<String> data) {
							try {
								if (mXProgressDialog != null) {
									mXProgressDialog.dismiss();
								}
								// An errorcode of "0" counts as success, and the data string is
								// used as the verification URL. A null response falls to the
								// generic failure toast.
								if (data != null && data.getErrorcode().equals("0")) {
									doVerify(data.getData());
								}else {
									// The UI work is posted to the UI thread; if the activity is
									// already gone, no toast appears.
									if (mActivity != null) {
										mActivity.runOnUiThread(new Runnable(){

											@Override
											public void run() {
												mXProgressDialog.dismiss();
												if (data != null) {
													XToast.showToast(data.getErrormsg(), Toast.LENGTH_SHORT);
												} else {
													XToast.showToast(R.string.submit_realname_info_failed_txt, Toast.LENGTH_SHORT);
												}
											}
										});

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Exception ex, String errmsg) {
							// Any failure shows the same generic message, and the exception and
							// errmsg are not shown to the user.
							if (mActivity != null) {
								mActivity.runOnUiThread(new Runnable(){

									@Override
									public void run() {
										mXProgressDialog.dismiss();
										XToast.showToast(R.string.submit_realname_info_failed_txt, Toast.LENGTH_SHORT);
									}
								});
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
		case R.id.img_authId_del: {
			mEdtAuthId.setText("");
			break;
		}
		case R.id.img_realname_clear: {
			mEdtRealName.setText("");
			break;
		}
		
		default:
			break;
		}
		
	}
	
	/**
	 * 验证身份证
	 */
	private boolean checkAuthID(String id){
		// The second branch needs a non-zero first digit, five digits, a year starting 1-9, a
		// month of 00-12, a day of up to 31, and four digits or three digits plus X. For example,
		// a month field of 13 is rejected.
		String regex= "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
		// The anchors inside each branch make find() require the whole string to match.
		return Pattern.compile(regex).matcher(id).find();
	}
	
	/**
	 * 跳转支付宝实现认证
	 * @param url 认证请求地址
	 */
	private void doVerify(String url){
		try {
			if (hasZhifubiaoApp()) {
				Intent action = new Intent(Intent.ACTION_VIEW);
				// The URL is encoded so it travels as one query parameter inside the alipays
				// scheme link.
				String alipayUrl="alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url);
				action.setData(Uri.parse(alipayUrl));
				startActivity(action);
			}else {
				// Without a handler for the scheme, the user is asked to choose between opening
				// the Alipay mobile site and closing the dialog.
				if (mActivity != null) {
					mActivity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							new XAlertDialog.Builder(mActivity)
							.setMessage("是否下载并安装支付宝完成认证?")
							.setPositiveButton("好的", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									Intent action = new Intent(Intent.ACTION_VIEW);
									action.setData(Uri.parse("https://m.alipay.com"));
									startActivity(action);
								}
							}).setNegativeButton("算了", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dialog.dismiss();
								}
							}).create().show();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean hasZhifubiaoApp() throws Exception{
		
		String alipay="alipays://";
		Activity splashActivity=getActivity();
		PackageManager mgr= splashActivity.getPackageManager();
		Intent appIntent=new Intent(Intent.ACTION_VIEW);
		appIntent.setData(Uri.parse(alipay));
		List<ResolveInfo> list= mgr.queryIntentActivities(appIntent, PackageManager.GET_SIGNATURES);
		if (list != null && list.size() > 0) {
			return true;
		}
		
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context is cast to Activity so the network callbacks can hold it directly.
		mActivity = (Activity) context;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cleared so that late network callbacks skip their UI work.
		mActivity = null;
	}
	
	
}
