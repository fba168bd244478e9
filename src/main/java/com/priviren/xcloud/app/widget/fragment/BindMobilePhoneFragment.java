/*
 * Binds a mobile phone number to the current user in two steps: request an SMS code for a
 * validated number, then submit that code together with the returned sms id and the user's email.
 * Click handling in onClick drives both server calls through SmsAPI callbacks. A Handler-driven
 * 60-tick countdown locks the get-code button. The REFRESH_CODE message unlocks the button again
 * after failures or completion. Two text watchers validate the number and the code length as the
 * user types. The shared fields smsId, mPhoneNum, times and currentState carry state from the
 * first step to the second.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.xcloud.app.Global;
import com.priviren.xcloud.app.R;
import com.priviren.xcloud.app.widget.activity.BaseActivity;
import com.priviren.xcloud.app.widget.view.XToast;
import com.priviren.xcloud.correspondence.router.SmsAPI;
import com.priviren.xcloud.interfaces.HttpCallback;
import com.priviren.xcloud.model.HttpBaseModel;
import com.priviren.xcloud.model.sms.SmsInfoModel;
import com.priviren.xcloud.model.xcloud.User;
import com.priviren.xcloud.tools.XLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindMobilePhoneFragment extends BaseFragment implements
		View.OnClickListener {
	
	private final String TAG = "BindPhoneNum";
	
	private View mRootView;
	private EditText mEdtPhoneNum;
	private EditText mEdtSmsCode;
	private Button mBtnGetSmsCode;
	private Button mBtnOk;
	private TextView mTvSmsErrorPrompt;
	private View mImgDelClear;

	/**
	 * Built in the constructor from the calling thread's Looper; it runs both the countdown ticks
	 * and the REFRESH_CODE resets, and also posts the delayed success step.
	 */
	private Handler mHandler;
	
	private View mStepView;
	private Activity mActivity;

	private FragemntListener mFragmentListener;
	String mPhoneNum;
	
	/**
	 * Filled only when the get-code request succeeds with data; until then the OK button refuses
	 * to submit and asks the user to get a code first.
	 */
	private String smsId = "";
	
	/**
	 * STOP and REQUESTING are values of currentState, while TIMEER and REFRESH_CODE are Handler
	 * message codes; the two pairs share the numbers 0 and 1 but are never compared with each
	 * other.
	 */
	private static final int STOP = 0;
	private static final int REQUESTING = 1;
	private final int TIMEER = 0;
	private final int REFRESH_CODE = 1;
	
	/**
	 * Must be set through showStepView before the first onCreateView, because the step view and
	 * button label are applied only when the layout is first inflated.
	 */
	private boolean mTitleIsNext = false;
	
	int currentState = STOP;
	/**
	 * Seconds left on the countdown; it reaches -1 once the button has shown 0S, and btnOk and
	 * REFRESH_CODE both test it to tell whether the countdown ended.
	 */
	private int times = 59;
	
	public interface FragemntListener {
		void onNext();
	}

	public BindMobilePhoneFragment() {
		initHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached, so later calls return the same views with their listeners
		// and text intact instead of rebuilding them.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_bind_mobile_phone, container, false);
			
			mEdtPhoneNum = (EditText) mRootView
					.findViewById(R.id.edtMobilePhoneNum);

			mEdtSmsCode = (EditText) mRootView.findViewById(R.id.edtSmsCode);
			mImgDelClear = mRootView.findViewById(R.id.imgDelBtn);
			mBtnGetSmsCode = (Button) mRootView.findViewById(R.id.btnGetSmsCode);
			mTvSmsErrorPrompt = (TextView) mRootView.findViewById(R.id.tvSmsErrorPrompt);
			mStepView = mRootView.findViewById(R.id.relayout_realname_step);
			
			mBtnOk = (Button) mRootView.findViewById(R.id.btnOk);

			if (mTitleIsNext) {
				mStepView.setVisibility(View.VISIBLE);
				mBtnOk.setText(R.string.global_btn_next);
			}

			mBtnOk.setOnClickListener(this);
			mBtnGetSmsCode.setOnClickListener(this);
			mImgDelClear.setOnClickListener(this);
			
			mEdtPhoneNum.addTextChangedListener(mTextWatcher);
			mEdtSmsCode.addTextChangedListener(mSmsInputWatcher);
		
		}

		return mRootView;
	}

	/**
	 * A null argument is ignored and leaves any earlier listener in place; onDestroy is what
	 * clears it.
	 */
	public void setOnFragmentListener(FragemntListener listener) {
		if (listener != null) {
			mFragmentListener = listener;
		}
	}

	public void showStepView() {
		mTitleIsNext = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshed on each resume; clicks before the first resume skip closing the keyboard
		// because this is still null.
		mActivity = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mFragmentListener = null;
	}

	@Override
	public void onClick(View v) {
		
		if (mActivity != null && mActivity instanceof BaseActivity) {
		
			((BaseActivity) mActivity).closeKeyboard();
		}
		
		switch (v.getId()) {
		case R.id.imgDelBtn:
			mEdtPhoneNum.setText("");
			mTvSmsErrorPrompt.setVisibility(View.INVISIBLE);
			
			break;
		
		case R.id.btnGetSmsCode:
			String phoneNum = mEdtPhoneNum.getText().toString();
			
			// The number is stored in mPhoneNum only when it passes validation, so the later
			// masking step works on a checked value.
			if (mobilePhoneCheck(phoneNum)) {
				mPhoneNum = phoneNum;
				mTvSmsErrorPrompt.setVisibility(View.INVISIBLE);
			} else {
				mTvSmsErrorPrompt.setVisibility(View.VISIBLE);
				mTvSmsErrorPrompt.setText(R.string.mobile_phone_error_prompt_txt);
				
				return ;
			}
			
			// Failures from the call itself or its callbacks all send REFRESH_CODE, which cancels
			// any running countdown and re-enables the get-code button.
			try {
				SmsAPI.bindMobilePhoneNum(mPhoneNum, new HttpCallback<HttpBaseModel<SmsInfoModel>>() {
					@Override
					public void onSuccess(HttpBaseModel<SmsInfoModel> model) {
						if (model != null) {
							if (model.getData() != null) {
								// This sms id is what btnOk later sends with the typed code to
								// confirm the binding.
								BindMobilePhoneFragment.this.smsId = model.getData().smsid;
							} else {
								XToast.showToast(model.getErrormsg(), Toast.LENGTH_SHORT);
								mHandler.sendEmptyMessage(REFRESH_CODE);							}
						}
					}

					@Override
					public void onFailure(Exception ex, String result) {
						XLog.d(TAG, 
								"Failed to bind mobile phone number：" + 
								(ex != null ? ex.getMessage() : result));
						XToast.showToast(R.string.net_error_txt, Toast.LENGTH_SHORT);
						mHandler.sendEmptyMessage(REFRESH_CODE);
					}
				});

			} catch (Exception ex) {
				Log.d(TAG, ex != null ? ex.getMessage() : "发生未知异常");
				mHandler.sendEmptyMessage(REFRESH_CODE);
			
				return ;
			}
		
			//INIT time
			times = 59;
			// The countdown starts as soon as the request is issued, without waiting for the
			// response; the first tick shows 59S immediately.
			mHandler.sendEmptyMessage(TIMEER);
			mBtnGetSmsCode.setEnabled(false);
			
			break;
		case R.id.btnOk:
			
			// While a submit is in flight, further OK clicks are ignored; currentState returns to
			// STOP only on failure paths.
			if (currentState == REQUESTING) {
				return ;
			}
			
			String code = mEdtSmsCode.getText().toString();
			if (smsId.equals("")) {
				mTvSmsErrorPrompt.setVisibility(View.VISIBLE);
				mTvSmsErrorPrompt.setText(R.string.please_get_sms_code);
				
				return ;
			}
			
			if (code.equals("")) {
				mTvSmsErrorPrompt.setVisibility(View.VISIBLE);
				mTvSmsErrorPrompt.setText(R.string.input_sms_code_error_prompt_txt);
				
				return ;
			} 
				
			if (code.length() != 6) {
				mTvSmsErrorPrompt.setVisibility(View.VISIBLE);
				mTvSmsErrorPrompt.setText(R.string.sms_code_error_txt);
				
				return ;
			}

			// When the countdown already ran out (times is -1), the button is reset. Otherwise the
			// prompt shows a status text while the submit runs.
			if (times < 0) {
				mHandler.sendEmptyMessage(REFRESH_CODE);
			} else {
				mTvSmsErrorPrompt.setVisibility(View.VISIBLE);
				mTvSmsErrorPrompt.setText(R.string.sms_code_setting_txt);
			}
			
			try {
				// Set before the call so a second click during the network round trip is rejected.
				currentState = REQUESTING;
				
				SmsAPI.sendSmsCode(Global.getInstance().getUser().getUserEmail(), smsId, code, new HttpCallback<HttpBaseModel>() {

					@Override
					public void onSuccess(HttpBaseModel model) {
						if (model != null && 
								model.getErrorcode().equals("0")) {
							//绑定手机号成功
							XToast.showToast(R.string.bind_phone_num_success_txt, Toast.LENGTH_SHORT);
							
							// The follow-up runs one second later on the Handler's thread, after
							// the success toast has been shown.
							mHandler.postDelayed(new Runnable() {
							
								@Override
								public void run() {
									if (mFragmentListener != null) {
										mFragmentListener.onNext();
									}
									
									User user = Global.getInstance().getUser();
									if (user != null) {
										// Masks the middle digits for display, e.g. 13812345678
										// becomes 138****5678 (characters 0–2, four stars,
										// characters 7–10).
										user.authMobliePhone = mPhoneNum.substring(0, 3) + "****" + 
												mPhoneNum.substring(7, 11);
									}

									mTvSmsErrorPrompt.setVisibility(View.INVISIBLE);
									mHandler.sendEmptyMessage(REFRESH_CODE);
								}
							}, 1000);
						} else {
							//Server return error or failed
							String errorMsg = model != null ? model.getErrormsg() : "";
							XLog.d(TAG, 
									"The Server return error or failed->" + 
									errorMsg);
							XToast.showToast(errorMsg, Toast.LENGTH_SHORT);
							mHandler.sendEmptyMessage(REFRESH_CODE);
							currentState = STOP;
						}
						
					}

					@Override
					public void onFailure(Exception ex, String result) {
						XToast.showToast(R.string.bind_phone_num_failed_txt, Toast.LENGTH_SHORT);
						mHandler.sendEmptyMessage(REFRESH_CODE);
						currentState = STOP;
					}
				});
				
			} catch (Exception e) {
				XLog.d(TAG, 
						"an exception when bind number of mobile phone" +
						(e != null ? e.getMessage() : ""));
				mHandler.sendEmptyMessage(REFRESH_CODE);
				currentState = STOP;
				
				return;
			}
			
			break;
		default:
			break;
		}

	}
	
	/**
	 * Returns false for null. Otherwise it tests the whole string against the mainland pattern: an
	 * optional +86 or 86 prefix, a listed three-digit carrier prefix, then exactly eight digits.
	 */
	private boolean mobilePhoneCheck(String phoneNum) {
		boolean result = true;
		
		if (phoneNum == null) {
			result = false;
		} else {
			// 中国大陆手机号，可带+86或86前缀
			String regex = "^((\\+86)|(86))?((13[0-9])|(14[5|7|9])|(15([0-3]|[5-9]))|(17([0-3]|[6-8]))|(18[0-9]))\\d{8}$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(phoneNum);
			
			// The pattern is anchored with ^ and $, so find succeeds only when the entire input
			// matches, e.g. 13812345678 or +8613812345678.
			if (matcher.find()) {
				result = true;
			} else {
				result = false;
			}
		}
		
		return result;
	}

	private void initHandler() {
		mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Each tick shows the current value and decrements it, then reschedules itself
				// after 1000 ms. After 0S is shown, times is -1 and the next tick hands off to
				// REFRESH_CODE, giving 60 ticks in all.
				case TIMEER:
					if (times >= 0) {
						mBtnGetSmsCode.setText(times + "S");
						times--;
						mHandler.sendEmptyMessageDelayed(TIMEER, 1000);
					} else {
						mHandler.sendEmptyMessage(REFRESH_CODE);
					}
					
					break;
				// Removing pending TIMEER messages stops the countdown. The prompt is hidden only
				// if time was still left, so an error shown after expiry stays visible.
				case REFRESH_CODE:
					mHandler.removeMessages(TIMEER);
					
					mBtnGetSmsCode.setEnabled(true);
					mBtnGetSmsCode.setText(R.string.retry_get_sms_code_text);
					
					if (times > 0 && mTvSmsErrorPrompt.getVisibility() == View.VISIBLE) {
						mTvSmsErrorPrompt.setVisibility(View.INVISIBLE);
					}
					
					break;
				default:
					break;
				}
				
				return true;
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Validates on every keystroke, showing the number-format prompt while the input is
			// not a valid number and hiding it once it is. The clear icon follows whether any text
			// is present.
			if (s.length() > 0) {
				if (mImgDelClear.getVisibility() == View.INVISIBLE) {
					mImgDelClear.setVisibility(View.VISIBLE);
				}

				if (mobilePhoneCheck(s.toString())) {
					if (mTvSmsErrorPrompt.getVisibility() == View.VISIBLE) {
						mTvSmsErrorPrompt.setVisibility(View.INVISIBLE);						
					}
				} else {
					if (mTvSmsErrorPrompt.getVisibility() == View.INVISIBLE) {
						mTvSmsErrorPrompt.setVisibility(View.VISIBLE);
						mTvSmsErrorPrompt.setText(R.string.mobile_phone_error_prompt_txt);					
					}
				}
			} else {
				mImgDelClear.setVisibility(View.INVISIBLE);
				mTvSmsErrorPrompt.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Hides the clear icon before each edit; onTextChanged shows it again whenever the
			// resulting text is non-empty.
			mImgDelClear.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * 验证码输入EditText监听事件
	 */
private TextWatcher mSmsInputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				if (mTvSmsErrorPrompt.getVisibility() == View.VISIBLE) {
					mTvSmsErrorPrompt.setVisibility(View.INVISIBLE);
				}
			}
			
			// The OK button is enabled only at exactly six characters, matching the length check
			// that btnOk enforces again on click.
			if (s.length() == 6) {
				mBtnOk.setEnabled(true);
			} else {
				mBtnOk.setEnabled(false);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
}
