/*
 * Middle step of changing the account name. The user enters the verification code sent to the new
 * account, and after local checks it is submitted through a SubmitVerifyTask. On creation the
 * resend control is disabled and handed to a CountdownThread. When the new name has no "@", an
 * SmsCodeReader is set up once READ_SMS is held, and on API 23 and above the permission is
 * requested at runtime. Tapping resend starts a SendCodeTask3 and resets the reader.
 * goToPasswordStep passes the new name, current account and code on to
 * UpdateAccountNameActivityStepForth.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.PhoneUtils;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class UpdateAccountNameActivityStepThird extends BaseActivity implements
		View.OnClickListener {

	String resultCode;
	String resultMessage;
	String currentAccount;
	boolean hasError;
	String newAccountName;
	EditText verifyCodeEditText;
	TextView verifyCodeButton;
	Button commitButton;
	String verifyCode;
	TextView errorMessage;
	private TextView sendStateView;
	/**
	 * While this is non-null, requestVerifyCode starts no further send. clearSendCodeTask sets it
	 * back to null.
	 */
	SendCodeTask3 sendCodeTask;
	PhoneUtils phoneUtils;
	String resendText = null;
	private TextView newAccountView;
	private TextView noCodeView;
	/**
	 * Built at most once by initSmsReader, and only when the new name has no "@" and READ_SMS is
	 * available. It stays null otherwise, and requestVerifyCode checks for that.
	 */
	private SmsCodeReader smsReader;
	private RelativeLayout titleLayout;

	/**
	 * A private final int with a literal value is a compile-time constant. That lets it serve as a
	 * case label in onRequestPermissionsResult, where it matches the READ_SMS request made in
	 * onCreate.
	 */
	private final int readSmsRequestCode = 109;

	// Used by the page's listeners and tasks
	static void postError(UpdateAccountNameActivityStepThird third, int res) {
		third.showError(res);
	}

	/**
	 * Reverses showError: it hides the message while keeping its space, and restores the focus
	 * background on the code field.
	 */
	static void clearError(UpdateAccountNameActivityStepThird third) {
		third.hasError = false;
		third.errorMessage.setVisibility(View.INVISIBLE);
		third.verifyCodeEditText.setBackgroundResource(ResourceHelper
				.getShortNameId(third, "drawable", "edite_background_focus"));
	}

	static SendCodeTask3 clearSendCodeTask(UpdateAccountNameActivityStepThird third) {
		third.sendCodeTask = null;
		return null;
	}

	/**
	 * verifyCode must already hold the submitted code, which onClick stores before submitting.
	 */
	static void goToPasswordStep(UpdateAccountNameActivityStepThird third) {
		Intent intent = new Intent(third, UpdateAccountNameActivityStepForth.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("newAccountname", third.newAccountName);
		intent.putExtra("current_account", third.currentAccount);
		intent.putExtra("verifyCode", third.verifyCode);
		third.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step2"));
		
		// Both extras come from the first step. currentAccount must be non-null, because contains
		// is called on it below without a check.
		currentAccount = this.getIntent().getStringExtra("current_account");
		newAccountName = this.getIntent().getStringExtra("newAccountname");
		Log.i("uacc", "onActivityCreated()");
		resendText = this.getString(ResourceHelper.getIdentifier(this, "string",
				"com_lenovo_lsf_string_resend"));
		verifyCodeEditText = (EditText) this
				.findViewById(getViewId("verify_code_etext"));
		verifyCodeButton = (TextView) this.findViewById(getViewId("verify_code_btn"));
		verifyCodeButton.setOnClickListener(this);
		commitButton = (Button) this.findViewById(getViewId("commit_btn"));
		commitButton.setOnClickListener(this);
		commitButton.setEnabled(false);
		errorMessage = (TextView) this.findViewById(getViewId("error_msg"));
		sendStateView = (TextView) this.findViewById(getViewId("send_state_tview"));
		newAccountView = (TextView) this.findViewById(getViewId("new_account_tview"));
		noCodeView = (TextView) this.findViewById(getViewId("tv_no_getverifycode"));
		titleLayout = (RelativeLayout)findViewById(getViewId("title_layout"));
		// The no-code text has its own listener, so taps on it do not pass through this class's
		// onClick.
		noCodeView.setOnClickListener(new NoCodeClickListener(this));
		phoneUtils = new PhoneUtils(this);
		LenovoSetBean bean = LenovoSettingUtils.loadLenovoSetBean(this);
		if(bean != null){
			if(bean.actionbar_color == null){
				LenovoSettingUtils.setViewBackgroundColor(titleLayout, bean.default_color);
				LenovoSettingUtils.setStatusBarColor(this, bean.default_color);
			}else{
				LenovoSettingUtils.setStatusBarColor(this, bean.actionbar_color);
				LenovoSettingUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
			}
			// text_color tints both text controls and falls back to default_color when absent.
			if(bean.text_color == null){
			    LenovoSettingUtils.setTextColor(verifyCodeButton, bean.default_color);
				LenovoSettingUtils.setTextColor(noCodeView, bean.default_color);
			}else{
				LenovoSettingUtils.setTextColor(verifyCodeButton, bean.text_color);
				LenovoSettingUtils.setTextColor(noCodeView, bean.text_color);
			}
			if(bean.select_button_drawable == null){
                LenovoSettingUtils.setButtonBackground(commitButton, this, "drawable",
                        bean.default_button_drawable);
			}else{
				LenovoSettingUtils.setButtonBackground(commitButton, this, "drawable",
                        bean.select_button_drawable);
			}
		}
		InputMethodManager inputManager = (InputMethodManager) this.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(verifyCodeEditText, 0);
		// SMS reading only applies to a new name without "@". A null name or an email skips the
		// permission request entirely.
		if (null != newAccountName && !newAccountName.contains("@")) {
			// Below API 23 permissions are granted at install, so the reader is created directly.
			if (Build.VERSION.SDK_INT >= 23) {
				// 进行权限请求
				if (checkSelfPermission(Manifest.permission.READ_SMS)
						!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.READ_SMS},
							readSmsRequestCode);
				} else {
					initSmsReader();
				}
			} else {
				initSmsReader();
			}
		}
		
		newAccountView.setText(newAccountName);
		// The sent-to text chooses email or phone from the current account, while the SMS setup
		// above looks at the new name.
		if (currentAccount.contains("@")) {
			sendStateView.setText(getStringId("verifycode_sended_to_email"));
		} else {
			sendStateView.setText(getStringId("verifycode_sended_to_phone"));
		}
		// Disables the resend control and starts its countdown as soon as the page opens.
		startCountdown();
		
		verifyCodeEditText.addTextChangedListener(new CodeWatcher(this));// 输入框文本监控
	}

	/**
	 * Both onCreate and a granted permission result call this. The null check keeps it to a single
	 * reader.
	 */
	private void initSmsReader() {
		if (smsReader == null) {
			smsReader = new SmsCodeReader(this, new SmsCodeCallback3(this));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getViewId("verify_code_btn")) {
			requestVerifyCode();
		} else if (id == getViewId("commit_btn")) {
			// 验证码check is valid
			verifyCode = verifyCodeEditText.getText().toString();
			boolean valid = true;

			// Checks stop at the first failure: empty, then captcha pattern, then network. Only
			// the first two show the inline error.
			if (TextUtils.isEmpty(verifyCode)) {
				showError(getStringId("string_captcha_is_empty"));
				valid = false;
			} else if (!PasswordValidator.isValidCaptcha(verifyCode)) {
				showError(getStringId("string_captcha_pattern_is_wrong"));
				valid = false;
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				showMessage("string_no_net_work");
				valid = false;
			}
			if (valid) {
				// Submits the new name and the code with the fixed "+86" argument. Each valid tap
				// creates a new SubmitVerifyTask.
				new SubmitVerifyTask(this, (byte) 0).submit(newAccountName, verifyCode, "+86");
			}
		} else if (id == getViewId("tv_no_getverifycode")) {
			Intent intent = new Intent(UpdateAccountNameActivityStepThird.this, VerifyCodeActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Starts a SendCodeTask3 for newAccountName only when none is referenced. The SMS reader, if
	 * one exists, is reset on every call either way.
	 */
	final void requestVerifyCode() {
		if (sendCodeTask == null) {
			sendCodeTask = new SendCodeTask3(this, (byte) 0);
			sendCodeTask.execute(newAccountName);
		}
		if (smsReader != null) {
			smsReader.reset();
		}
	}

	@Override
	public final String getTitleText() {
		return this.getString(getStringId("title_update_account_name"));
	}

	/**
	 * Disables the resend control first, then starts a CountdownThread that holds it.
	 */
	final void startCountdown() {
		verifyCodeButton.setEnabled(false);
		CountdownThread countdown = new CountdownThread(UpdateAccountNameActivityStepThird.this, verifyCodeButton);
		countdown.start();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case readSmsRequestCode:
				// An empty grantResults array, as when the request is cancelled, counts as a
				// denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initSmsReader();
				} else {
					// After a denial with a rationale to show, DeviceHelper2.requestPermission is
					// tried, and an alert is shown when it returns false. A denial without a
					// rationale does nothing further.
					if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
						if (!DeviceHelper2.requestPermission(this, Manifest.permission.READ_SMS,
								readSmsRequestCode)) {
							int  content =  ResourceHelper.getShortNameId(
									this, "string", "no_such_permission_sms");
							int  btn = ResourceHelper.getShortNameId(this, "string", "lenovouser_btn_ok");
							DialogUtil.showAlert(this, null, content, null, -1, btn, true, null, true);
						}
					}
				}
				break;
			default:
				// Any other request code goes to the base class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Shows message res, sets the error background on the code field and sets hasError.
	 */
	private void showError(int res) {
		errorMessage.setText(res);
		errorMessage.setVisibility(View.VISIBLE);
		verifyCodeEditText.setBackgroundResource(ResourceHelper
				.getShortNameId(this, "drawable", "edite_background_error"));
		hasError = true;
	}
}
