/*
 * Second step of a password change: takes a new password, checks it locally and then runs
 * ChangePasswordTask. onCreate reads the account and the old password from the changePwdAccount
 * and changePwdPassword extras, wires up the views and applies optional theme colours. onClick
 * validates the input in a fixed order and reports the first failure before starting the task; it
 * also toggles password visibility. showError and hideError keep the error tip and the hasError
 * flag in step.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Typeface;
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

public class ChangePasswordCompleteActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout titleLayout;
	RelativeLayout passwordLayout;
	EditText passwordEdit;
	private ImageView visibleToggle;
	TextView errorTip;
	Button okButton;

	/**
	 * Account and old password taken from the first step's intent; each is null if its extra is
	 * missing.
	 */
	String account;
	String password;
	private boolean passwordVisible = false;
	/**
	 * Set by showError and cleared by hideError, so it matches whether the error tip is showing.
	 */
	boolean hasError = false;
	/**
	 * Non-null once a change request has started.
	 */
	ChangePasswordTask changeTask;

	/**
	 * Uses INVISIBLE rather than GONE, so the tip keeps its space and the layout does not shift
	 * when the tip toggles.
	 */
	final void hideError() {
		errorTip.setVisibility(View.INVISIBLE);
		hasError = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId = ResourceHelper.getResourceId(this, "layout",
				"com_lenovo_lsf_activity_change_password_complete");
		setContentView(resId);

		Intent intent = getIntent();
		account = intent.getStringExtra("changePwdAccount");
		password = intent.getStringExtra("changePwdPassword");

		int editPasswordId = ResourceHelper.getResourceId(this, "id",
				"et_change_pwd_complete_newpwd");
		passwordEdit = (EditText) findViewById(editPasswordId);

		int passwordLayoutId = ResourceHelper.getResourceId(this, "id", "passwordLayout");
		passwordLayout = (RelativeLayout) findViewById(passwordLayoutId);

		int tipId = ResourceHelper.getResourceId(this, "id",
				"tv_change_password_complete_error_tip");
		errorTip = (TextView) findViewById(tipId);

		int okButtonId = ResourceHelper.getResourceId(this, "id",
				"btn_changepwd_complete_ok");
		okButton = (Button) findViewById(okButtonId);

		visibleToggle = (ImageView) findViewById(ResourceHelper.getResourceId(this, "id",
				"iv_change_pwd_complete_visible_password"));

		titleLayout = (RelativeLayout) findViewById(ResourceHelper.getResourceId(this,
				"id", "title_layout"));

		// Sets the typeface in code, so the password field uses sans-serif whatever default the
		// layout's input type would give.
		passwordEdit.setTypeface(Typeface.SANS_SERIF);

		// Optional theme settings. A null actionbar_color falls back to default_color for the
		// title bar and status bar, and a null select_button_drawable falls back to
		// default_button_drawable.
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
			if (bean.select_button_drawable == null) {
				LenovoSettingUtils.setButtonBackground(okButton, this, "drawable",
						bean.default_button_drawable);
			} else {
				LenovoSettingUtils.setButtonBackground(okButton, this, "drawable",
						bean.select_button_drawable);
			}
		}

		passwordEdit.addTextChangedListener(new CompletePasswordWatcher(this));
		okButton.setOnClickListener(this);
		visibleToggle.setOnClickListener(this);

	}

	@Override
	public final String getTitleText() {
		return getString(ResourceHelper.getResourceId(this, "string",
				"com_lenovo_lsf_change_string_changepassword"));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceHelper.getResourceId(this, "id",
				"btn_changepwd_complete_ok")) {
			// Checks run in this order and stop at the first failure: empty, then the
			// PasswordValidator pattern, then the network. Field errors go through showError,
			// while a missing network is shown through showMessage.
			if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
				showError(ResourceHelper.getResourceId(this, "string",
						"com_lenovo_lsf_string_password_is_empty"));
			} else if (!PasswordValidator.isValidPassword(passwordEdit
					.getText().toString())) {
				showError(ResourceHelper.getResourceId(this, "string",
						"com_lenovo_lsf_string_password_pattern_is_wrong"));
			} else if (!NetworkUtil.isNetworkAvailable(this)) {
				showMessage(ResourceHelper.getResourceId(this, "string",
						"com_lenovo_lsf_string_no_net_work"));
			} else if (changeTask == null) {
				changeTask = new ChangePasswordTask(this);
				changeTask.execute(new Void[0]);
			}

		} else if (viewId == ResourceHelper.getResourceId(this, "id",
				"iv_change_pwd_complete_visible_password")) {
			// The visible state uses HideReturnsTransformationMethod to show plain text, and the
			// icon switches to the one for the other state.
			passwordVisible = !passwordVisible;
			if (passwordVisible) {
				passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				visibleToggle.setBackgroundResource(ResourceHelper.getResourceId(this, "drawable",
						"com_lenovo_lsf_password_invisible_icon"));
			} else {
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				visibleToggle.setBackgroundResource(ResourceHelper.getResourceId(this, "drawable",
						"com_lenovo_lsf_password_visible_icon"));
			}
			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the text.
			passwordEdit.setSelection(passwordEdit.length());
		}
	}

	/**
	 * resid is a string resource id, not text. The error background stays on passwordLayout after
	 * the tip is hidden again.
	 */
	public final void showError(int resid) {
		passwordLayout.setBackgroundResource(ResourceHelper.findResourceId(this, "drawable",
				"edite_background_error"));
		errorTip.setText(resid);
		errorTip.setVisibility(View.VISIBLE);
		hasError = true;
	}
}
