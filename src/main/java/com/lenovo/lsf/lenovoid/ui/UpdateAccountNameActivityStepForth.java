/*
 * Final step of changing the account name. It collects the account password and, once the password
 * passes local checks, starts a ChangeNameTask. The new name, the current account and the verify
 * code arrive as intent extras from the previous step, and the entered password is kept in a field
 * beside them. The static helpers give outside code access to the private error display and to the
 * task field. While changeNameTask is non-null every click is ignored, so only one change can run
 * at a time.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class UpdateAccountNameActivityStepForth extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tracks which eye icon is shown. It starts false and flips on every toggle, independently of
	 * the field's actual input type.
	 */
	private boolean passwordVisible = false;
	Button commitButton;
	String currentAccount;
	String newAccountName;
	String verifyCode;
	TextView errorMessage;
	String password;
	String resultCode;
	String resultMessage;
	private ImageView showPasswordView;
	private EditText passwordEditText;
	RelativeLayout passwordLayout;
	private RelativeLayout titleLayout;

	String tag = "UpdateAccountNameActivityStepForth";

	/**
	 * Set by showError and reset by clearError, so it mirrors whether the inline error is showing.
	 */
	boolean hasError = false;

	// Used by the page's listeners and tasks
	static void postError(UpdateAccountNameActivityStepForth forth, int res) {
		forth.showError(res);
	}

	/**
	 * Undoes showError: it hides the message (INVISIBLE keeps its space in the layout) and
	 * restores the focus background on the password layout.
	 */
	static void clearError(UpdateAccountNameActivityStepForth forth) {
		forth.hasError = false;
		forth.errorMessage.setVisibility(View.INVISIBLE);
		forth.passwordLayout.setBackgroundResource(ResourceHelper
				.getShortNameId(forth, "drawable", "edite_background_focus"));
	}

	/**
	 * Always returns null, so a caller can write the result straight back. Once the field is
	 * cleared, onClick accepts clicks again.
	 */
	static ChangeNameTask clearChangeNameTask(UpdateAccountNameActivityStepForth forth) {
		forth.changeNameTask = null;
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step3"));

		// The keys must match the ones the verify-code step writes, including the lower-case n in
		// newAccountname.
		newAccountName = this.getIntent().getStringExtra("newAccountname");
		currentAccount = this.getIntent().getStringExtra("current_account");
		verifyCode = this.getIntent().getStringExtra("verifyCode");

		passwordEditText = (EditText) this
				.findViewById(getViewId("password_etext"));
		commitButton = (Button) this.findViewById(getViewId("commit_btn"));
		commitButton.setOnClickListener(this);
		errorMessage = (TextView) this.findViewById(getViewId("error_msg"));
		showPasswordView = (ImageView) this
				.findViewById(getViewId("show_password"));
		showPasswordView.setOnClickListener(this);
		passwordLayout = (RelativeLayout) this.findViewById(getViewId("passwordLayout"));
		titleLayout = (RelativeLayout)findViewById(getViewId("title_layout"));
		InputMethodManager inputManager = (InputMethodManager) this.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(passwordEditText, 0);
		// Optional theme. With no saved settings the layout's own colors stay. Otherwise a missing
		// actionbar_color or select_button_drawable falls back to the bean's default value.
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
			    LenovoSettingUtils.setButtonBackground(commitButton, this, "drawable",
                        bean.default_button_drawable);
			}else{
				LenovoSettingUtils.setButtonBackground(commitButton, this, "drawable",
                        bean.select_button_drawable);
			}
		}

		passwordEditText.addTextChangedListener(new PasswordWatcher(this));// 输入框文本监控
	}

	@Override
	public void onClick(View v) {
		// A pending change task blocks every click, including the show-password toggle, until
		// clearChangeNameTask runs.
		if (changeNameTask != null) {
			return;
		}

		int id = v.getId();
		if (id == getViewId("commit_btn")) {
			boolean valid = true;
			// Stored in the field before the task is created, so the value is already in place
			// when the task starts.
			password = passwordEditText.getText().toString();
			// Checks run in order and stop at the first failure: empty, then the PasswordValidator
			// pattern, then the network. The network case shows a message instead of the inline
			// error, so hasError is left unchanged.
			if (TextUtils.isEmpty(password)) {
				showError(getStringId("string_password_is_empty"));
				valid = false;
			} else if (!PasswordValidator.isValidPassword(password)) {
				showError(getStringId("string_password_pattern_is_wrong"));
				valid = false;
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				showMessage("string_no_net_work");
				valid = false;
			}
			if (valid) {
				// The dialog is built and handed to DialogUtil once. Later submits only show the
				// same dialog again.
				if (progressDialog != null) {
					progressDialog.show();
				} else {
					progressDialog = new ProgressDialog(this);
					DialogUtil.showProgress(this.getBaseContext(), (Dialog) progressDialog,
							this.getString(ResourceHelper.getIdentifier(
									this, "string", "com_lenovo_lsf_string_account_is_transferring")));
				}
				if (changeNameTask == null) {
					changeNameTask = new ChangeNameTask(this, (byte) 0);
					changeNameTask.execute();
				}
			}
		} else if (id == getViewId("show_password")) {
			passwordVisible = !passwordVisible;
			// An input type of exactly TYPE_CLASS_TEXT means the text is visible, so it gets
			// masked again. Any other value, including the masked type, becomes plain text.
			if (passwordEditText.getInputType() == InputType.TYPE_CLASS_TEXT) {
				passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			// The icon follows passwordVisible, not the input type just chosen.
			if (passwordVisible) {
				showPasswordView.setBackgroundResource(ResourceHelper
						.getIdentifier(this, "drawable",
								"com_lenovo_lsf_password_invisible_icon"));
			} else {
				showPasswordView.setBackgroundResource(ResourceHelper
						.getIdentifier(this, "drawable",
								"com_lenovo_lsf_password_visible_icon"));
			}
			// Changing the input type can move the cursor, so it is put back after the last
			// character.
			passwordEditText.setSelection(passwordEditText.length());
		}
	}

	@Override
	public final String getTitleText() {
		return this.getString(getStringId("title_update_account_name"));
	}

	ChangeNameTask changeNameTask;
	ProgressDialog progressDialog;

	/**
	 * Sets the message, switches the password layout to the error background and sets hasError.
	 * clearError reverses all three.
	 */
	private void showError(int res) {
		errorMessage.setText(res);
		errorMessage.setVisibility(View.VISIBLE);
		passwordLayout.setBackgroundResource(ResourceHelper
				.getShortNameId(this, "drawable", "edite_background_error"));
		hasError = true;
	}
}
