/*
 * First step of a password change: the user enters the current password, which is checked locally
 * and then verified by VerifyOldPasswordTask. startCompleteActivity passes the account and that
 * password to ChangePasswordCompleteActivity with request code 3. A link opens
 * FindPasswordActivity with request code 1 and passes on the current account and the
 * disable_account_change flag. onActivityResult ends this screen with result 4 when the complete
 * step returns 4 or the find-password screen returns 8.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

public class ChangePasswordFirstActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout titleLayout;
	RelativeLayout passwordLayout;
	EditText oldPasswordEdit;
	private ImageView visibleToggle;
	TextView errorTip;
	private TextView forgotPasswordLink;

	Button nextButton;
	private boolean passwordVisible = false;
	/**
	 * Read from the disable_account_change extra, default false, and only forwarded to
	 * FindPasswordActivity.
	 */
	private boolean disableAccountChange = false;
	/**
	 * Set by showError and cleared by hideError, so it matches whether the error tip is showing.
	 */
	boolean hasError = false;
	/**
	 * Non-null once verification has started; onClick creates a task only while it is null, so
	 * repeated taps do not start a second one.
	 */
	VerifyOldPasswordTask verifyTask = null;
	/**
	 * Captured on each Next tap before validation. startCompleteActivity sends this value on, so
	 * it holds the text from the latest tap.
	 */
	String oldPassword;
	/**
	 * From the current_account extra; forwarded to both the find-password and the complete
	 * screens.
	 */
	String currentAccount;

	/**
	 * Uses INVISIBLE rather than GONE, so the tip keeps its space and the layout does not shift.
	 */
	final void hideError() {
		errorTip.setVisibility(View.INVISIBLE);
		hasError = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId = ResourceHelper.getResourceId(this, "layout",
				"com_lenovo_lsf_activity_change_password_firststep");
		setContentView(resId);
		disableAccountChange = getIntent().getBooleanExtra(
				"disable_account_change", false);
		int tipId = ResourceHelper.getResourceId(this, "id",
				"tv_change_password_firststep_error_tip");
		errorTip = (TextView) findViewById(tipId);

		int passwordLayoutId = ResourceHelper.getResourceId(this, "id", "passwordLayout");
		passwordLayout = (RelativeLayout) findViewById(passwordLayoutId);

		int editPasswordId = ResourceHelper.getResourceId(this, "id",
				"et_change_pwd_first_oldpwd");
		oldPasswordEdit = (EditText) findViewById(editPasswordId);

		int nextButtonId = ResourceHelper.getResourceId(this, "id", "btn_changepwd_first_next");
		nextButton = (Button) findViewById(nextButtonId);

		visibleToggle = (ImageView) findViewById(ResourceHelper.getResourceId(this, "id",
				"iv_change_pwd_first_visible_password"));
		titleLayout = (RelativeLayout) findViewById(ResourceHelper.getResourceId(this,
				"id", "title_layout"));
		currentAccount = getIntent().getStringExtra(
				"current_account");
		forgotPasswordLink = ((TextView) findViewById(ResourceHelper.getResourceId(this,
				"id", "tv_change_pwd_findPW")));

		// Optional theme settings. A null text_color falls back to default_color for the
		// forgot-password link, just as the title bar colours and the button drawable fall back to
		// their defaults.
		LenovoSetBean bean = LenovoSettingUtils.loadLenovoSetBean(this);
		if (bean != null) {
			if (bean.actionbar_color == null) {
				LenovoSettingUtils.setViewBackgroundColor(titleLayout,
						bean.default_color);
				LenovoSettingUtils.setStatusBarColor(this, bean.default_color);
			} else {
				LenovoSettingUtils.setStatusBarColor(this,
						bean.actionbar_color);
				LenovoSettingUtils.setViewBackgroundColor(titleLayout,
						bean.actionbar_color);
			}
			if (bean.text_color == null) {
				LenovoSettingUtils.setTextColor(forgotPasswordLink,
						bean.default_color);
			} else {
				LenovoSettingUtils.setTextColor(forgotPasswordLink,
						bean.text_color);
			}

			if (bean.select_button_drawable == null) {
				LenovoSettingUtils.setButtonBackground(nextButton, this, "drawable",
						bean.default_button_drawable);
			} else {
				LenovoSettingUtils.setButtonBackground(nextButton, this, "drawable",
						bean.select_button_drawable);
			}
		}

		oldPasswordEdit
				.addTextChangedListener(new FirstPasswordWatcher(this));
		nextButton.setOnClickListener(this);
		visibleToggle.setOnClickListener(this);
		visibleToggle.setOnClickListener(this);
		forgotPasswordLink.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceHelper.getResourceId(this, "id",
				"btn_changepwd_first_next")) {
			oldPassword = oldPasswordEdit.getText().toString();
			// Checks run in this order and stop at the first failure: empty, then pattern, then
			// network.
			if (TextUtils.isEmpty(oldPassword)) {
				showError(ResourceHelper.getResourceId(this, "string",
						"com_lenovo_lsf_string_password_is_empty"));
			} else if (!PasswordValidator.isValidPassword(oldPassword)) {
				showError(ResourceHelper.getResourceId(this, "string",
						"com_lenovo_lsf_string_password_pattern_is_wrong"));
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				showMessage(ResourceHelper.getResourceId(this, "string",
						"com_lenovo_lsf_string_no_net_work"));
			} else {
				// Clears the tip text before verification; hasError and the tip's visibility are
				// left unchanged.
				errorTip.setText("");
				if (verifyTask == null) {
					verifyTask = new VerifyOldPasswordTask(this);
					verifyTask.execute(new Void[0]);
				}
			}

		} else if (viewId == ResourceHelper.getResourceId(this, "id",
				"iv_change_pwd_first_visible_password")) {
			// The transformation is chosen from the state before flipping and the icon from the
			// state after, so plain text pairs with the invisible icon.
			if (!passwordVisible) {
				oldPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				oldPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			passwordVisible = !passwordVisible;
			if (passwordVisible) {
				visibleToggle.setBackgroundResource(ResourceHelper.getResourceId(this, "drawable",
						"com_lenovo_lsf_password_invisible_icon"));
			} else {
				visibleToggle.setBackgroundResource(ResourceHelper.getResourceId(this, "drawable",
						"com_lenovo_lsf_password_visible_icon"));
			}

			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the text.
			oldPasswordEdit.setSelection(oldPasswordEdit.length());
		} else if (viewId == ResourceHelper.getResourceId(this, "id",
				"tv_change_pwd_findPW")) {

			Intent intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("current_account", currentAccount);
			intent.putExtra("disable_account_change",
					disableAccountChange);
			// Request code 1 ties the reply to the find-password branch in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public final String getTitleText() {
		return getString(ResourceHelper.getResourceId(this, "string",
				"com_lenovo_lsf_change_string_changepassword"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Example: the complete step returning 4 to request 3, or the find-password screen
		// returning 8 to request 1, both end this screen with result 4. Any other pair keeps it
		// open.
		if ((requestCode == 3) && (resultCode == 4)) {
			setResult(4);
			finish();
		} else if ((requestCode == 1)
				&& (resultCode == 8)) {
			setResult(4);
			finish();
		}
	}

	/**
	 * Needs oldPassword to have been set by a Next tap. Request code 3 lets onActivityResult tell
	 * the complete step apart from the find-password screen.
	 */
	final void startCompleteActivity() {
		Intent intent = new Intent(this,
				ChangePasswordCompleteActivity.class);
		intent.putExtra("changePwdAccount", currentAccount);
		intent.putExtra("changePwdPassword", oldPassword);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * resId is a string resource id. The error background stays on passwordLayout after hideError.
	 */
	public final void showError(int resId) {
		passwordLayout.setBackgroundResource(ResourceHelper.findResourceId(this, "drawable",
				"edite_background_error"));
		errorTip.setText(resId);
		errorTip.setVisibility(View.VISIBLE);
		hasError = true;
	}
}
