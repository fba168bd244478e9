/*
 * First step of changing the account name. It shows the current account, takes a new email or
 * phone number and, after local checks, starts a CaptchaTask while a progress dialog is shown. The
 * page treats the account as email or phone based only on whether current_account contains "@".
 * That choice sets the labels, the keyboard type, the button text and which validator runs. Static
 * helpers give outside code access to the private error display, the task and dialog fields, a
 * CheckAccountTask start and the move to UpdateAccountNameActivityStepThird, which receives the
 * new and current account names.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.PhoneUtils;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class UpdateAccountNameActivityStepSecond extends BaseActivity implements
		View.OnClickListener {

	String resultCode;
	String resultMessage;
	EditText newAccountEditText;
	Button nextButton;
	/**
	 * True while the inline error is shown. It is set by showError and cleared by clearError.
	 */
	boolean hasError;
	String currentAccount;
	String newAccountName;
	TextView errorMessage;
	ProgressDialog progressDialog;
	/**
	 * Each task field stops a second task of that kind from starting. The matching clear helper
	 * sets it back to null so a new one can start.
	 */
	CheckAccountTask checkAccountTask;
	CaptchaTask captchaTask;
	PhoneUtils phoneUtils;
	private TextView currentAccountTip;
	private TextView newAccountTip;
	private TextView currentAccountView;
	private RelativeLayout titleLayout;

	// Used by the page's listeners and tasks
	static void postError(UpdateAccountNameActivityStepSecond second, int res) {
		second.showError(res);
	}

	/**
	 * Reverses showError: it hides the message while keeping its space, and puts the focus
	 * background back on the new-account field.
	 */
	static void clearError(UpdateAccountNameActivityStepSecond second) {
		second.hasError = false;
		second.errorMessage.setVisibility(View.INVISIBLE);
		second.newAccountEditText.setBackgroundResource(ResourceHelper.getShortNameId(second, "drawable",
				"edite_background_focus"));
	}

	static CheckAccountTask clearCheckAccountTask(UpdateAccountNameActivityStepSecond second) {
		second.checkAccountTask = null;
		return null;
	}

	/**
	 * Dropping the reference means the next valid click builds a new dialog through DialogUtil
	 * instead of reshowing this one.
	 */
	static ProgressDialog clearProgressDialog(UpdateAccountNameActivityStepSecond second) {
		second.progressDialog = null;
		return null;
	}

	/**
	 * Carries the new and current account names to the verify-code step. FLAG_ACTIVITY_SINGLE_TOP
	 * reuses that activity if it is already on top of the task.
	 */
	static void goToVerifyCodeStep(UpdateAccountNameActivityStepSecond second) {
		Intent intent = new Intent(second, UpdateAccountNameActivityStepThird.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("newAccountname", second.newAccountName);
		intent.putExtra("current_account", second.currentAccount);
		second.startActivity(intent);
	}

	/**
	 * Starts at most one CheckAccountTask, passing newAccountName. That field must already hold
	 * the value onClick read from the input.
	 */
	static void startCheckAccountTask(UpdateAccountNameActivityStepSecond second) {
		if (second.checkAccountTask == null) {
			second.checkAccountTask = new CheckAccountTask(second, (byte) 0);
			second.checkAccountTask.execute(new String[]{second.newAccountName});
		}
	}

	static CaptchaTask clearCaptchaTask(UpdateAccountNameActivityStepSecond second) {
		second.captchaTask = null;
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step1"));
		
		// Must be present, because contains is called on it without a null check. A value with "@"
		// gets the email tip, hint, keyboard and button text; any other value gets the phone ones.
		currentAccount = getIntent().getStringExtra("current_account");
		newAccountEditText = (EditText) this.findViewById(getViewId(
				"new_account_etext"));
		nextButton = (Button) this.findViewById(getViewId("next_btn"));
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		currentAccountView = (TextView) this.findViewById(getViewId("current_account"));
		currentAccountView.setText(currentAccount);
		errorMessage = (TextView) this.findViewById(getViewId("error_msg"));
		currentAccountTip = (TextView) this.findViewById(getViewId("cur_account_tip_tview"));
		newAccountTip = (TextView) this.findViewById(getViewId("new_account_tip_tview"));
		titleLayout = (RelativeLayout)findViewById(getViewId("title_layout"));
		if (currentAccount.contains("@")) {
			this.currentAccountTip.setText(ResourceHelper.getIdentifier(this, "string",
					"com_lenovo_lsf_string_current_email"));
			this.newAccountTip.setText(ResourceHelper.getIdentifier(this, "string",
					"com_lenovo_lsf_string_please_input_new_email"));
			newAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			newAccountEditText.setHint(ResourceHelper.getIdentifier(this,
					"string", "com_lenovo_lsf_new_email_number"));
			nextButton.setText(ResourceHelper.getIdentifier(this,
					"string", "com_lenovo_lsf_get_email_verifycode"));
		} else {
			this.currentAccountTip.setText(ResourceHelper.getIdentifier(this, "string",
					"com_lenovo_lsf_string_current_phone_number"));
			this.newAccountTip.setText(ResourceHelper.getIdentifier(this, "string",
					"com_lenovo_lsf_string_please_input_new_phone_number"));
			newAccountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			newAccountEditText.setHint(ResourceHelper.getIdentifier(this,
					"string", "com_lenovo_lsf_new_phone_number"));
			nextButton.setText(ResourceHelper.getIdentifier(this,
					"string", "com_lenovo_lsf_get_phone_verifycode"));
		}
		// showSoftInput acts on a focused view, so the field is made focusable and focused first.
		newAccountEditText.setFocusable(true);
		newAccountEditText.setFocusableInTouchMode(true);
		newAccountEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) newAccountEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(newAccountEditText, 0);
		phoneUtils = new PhoneUtils(this);
		// Optional theme. With no saved settings the layout's own colors and button stay.
		// Otherwise a missing actionbar_color or select_button_drawable falls back to the bean's
		// default.
		LenovoSetBean bean = LenovoSettingUtils.loadLenovoSetBean(this);
		if(bean != null){
			if(bean.actionbar_color == null){
				LenovoSettingUtils.setViewBackgroundColor(titleLayout, bean.default_color);
				LenovoSettingUtils.setStatusBarColor(this, bean.default_color);
			}else{
				LenovoSettingUtils.setStatusBarColor(this, bean.actionbar_color);
				LenovoSettingUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
			}
			if(bean.select_button_drawable == null){
			    LenovoSettingUtils.setButtonBackground(nextButton, this, "drawable",
                        bean.default_button_drawable);
			}else{
				LenovoSettingUtils.setButtonBackground(nextButton, this, "drawable",
                        bean.select_button_drawable);
			}
		}

		newAccountEditText.addTextChangedListener(new AccountWatcher(this));// 输入框文本监控

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getViewId("next_btn")) {
			// entry verification check whether is valid
			newAccountName = newAccountEditText.getText().toString();
			boolean valid = true;

			// Checks stop at the first failure: empty, then format (the email validator when the
			// current account has "@", the phone validator otherwise), then network. Only the
			// first two set the inline error; the network case shows a message.
			if (TextUtils.isEmpty(newAccountName)) {
				showError(getStringId("string_account_is_empty"));
				valid = false;
			} else {
				if (currentAccount.contains("@")) {
					if (!PasswordValidator.isValidEmail(newAccountName)) {
						showError(getStringId("string_account_pattern_is_wrong"));
						valid = false;
					}
				} else if (!PasswordValidator.isValidPhone(newAccountName)) {
					showError(getStringId("string_account_pattern_is_wrong"));
					valid = false;
				}
				if (valid) {
					if (!NetworkUtil.isNetworkAvailable(this)) {
						showMessage("string_no_net_work");
						valid = false;
					}
				}
			}
			
			if (valid) {
				// Built on the first valid submit and passed to DialogUtil. Later submits reshow
				// it, unless clearProgressDialog has dropped it.
				if (progressDialog == null) {
				    progressDialog = new ProgressDialog(this);
                    DialogUtil.showProgress(
                            this.getBaseContext(),
                            (Dialog) progressDialog,
                            this.getString(ResourceHelper.getIdentifier(this, "string",
                                    "com_lenovo_lsf_string_getting_captcha_with_point")));
                }else {
                    progressDialog.show();
                }
                
                // No new task starts while a previous captchaTask is still referenced, so repeated
                // taps only reshow the dialog.
                if (captchaTask == null) {
                    captchaTask = new CaptchaTask(this, (byte) 0);
                    captchaTask.execute();
                }
			}
		}
	}

	@Override
	public final String getTitleText() {
		return this.getString(getStringId("title_update_account_name"));
	}


	/**
	 * Shows message res, puts the error background on the new-account field itself and sets
	 * hasError.
	 */
	private void showError(int res) {
		errorMessage.setText(res);
		errorMessage.setVisibility(View.VISIBLE);
		newAccountEditText.setBackgroundResource(ResourceHelper.getShortNameId(
				this, "drawable", "edite_background_error"));
		hasError = true;
	}

}
