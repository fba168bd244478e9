/*
 * This screen lets a signed-in user attach a second contact to the account. If the current account
 * contains "@" it asks for a phone number; otherwise it asks for a safe mailbox. When started with
 * isBindDeputyAccount it hides both inputs and shows the already bound name with an unbind button.
 * Each input is checked for emptiness, then pattern, then network, and only then is a task
 * started. The task is kept in a field, so further taps do nothing until a static helper resets
 * that field to null; onDestroy cancels whatever is still running.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.StyleHelper;

import java.util.ArrayList;
import java.util.List;

public class SetSafemailOrBindPhoneNumActivity extends BaseActivity implements View.OnClickListener {
	PhoneCheckTask phoneCheckTask;
	EmailCheckTask emailCheckTask;
	StyleHelper styleHelper;
	String[] emailSuffixes;
	ArrayAdapter suggestionAdapter;
	List emailSuggestions;
	TextView safemailErrorTip, phoneErrorTip;
	/**
	 * One flag shared by both inputs: the show*Error methods set it and the clear*Error helpers
	 * reset it.
	 */
	boolean hasError;
	String safemailAddress, phoneNumber, currentAccount;
	String bindAccountName;
	EditText phoneNumberInput;
	AutoCompleteTextView safemailInput;
	Button sendVerifyButton, verifyButton, clearAccountButton;
	private Button unbindButton;
	private LinearLayout phoneInputLayout, safemailInputLayout, boundLayout;
	private TextView boundTip, boundIconTip, boundAccountText;
	String pendingEmail, pendingPhone, pendingText = "", pendingMessage = "";
	VerifyCodeTask verifyTask;
	BindAccountTask bindTask;
	RelativeLayout passwordLayout, phoneLayout;
	private TextView emailDescription;
	private boolean isBindingDeputy;//是否绑定副账号
	private RelativeLayout titleLayout;
	/**
	 * Read from TokenStore under the "TgtData" key for currentAccount just before a check task is
	 * created, so the task sees the value current at that moment.
	 */
	String tgtData;

	// Helpers used by the listeners and tasks of this screen
	static void callShowPhoneError(SetSafemailOrBindPhoneNumActivity activity, int resId) {
		activity.showPhoneError(resId);
	}

	static void callShowSafemailError(SetSafemailOrBindPhoneNumActivity activity, int resId) {
		activity.showSafemailError(resId);
	}

	static void clearSafemailError(SetSafemailOrBindPhoneNumActivity activity) {
		// Because hasError is shared, this resets it even if the phone tip is still showing an
		// error.
		activity.hasError = false;
		activity.safemailErrorTip.setVisibility(View.INVISIBLE);
		// passwordLayout is the frame around the mailbox input; clearing an error swaps its error
		// background back to the focus one.
		activity.passwordLayout.setBackgroundResource(ResourceHelper.lookupResId(activity, "drawable",
				"edite_background_focus"));
	}

	static void clearPhoneError(SetSafemailOrBindPhoneNumActivity activity) {
		// Mirrors clearSafemailError for the phone frame; it resets the same shared hasError flag.
		activity.hasError = false;
		activity.phoneErrorTip.setVisibility(View.INVISIBLE);
		activity.phoneLayout.setBackgroundResource(ResourceHelper.lookupResId(activity, "drawable",
				"edite_background_focus"));
	}

	static PhoneCheckTask clearPhoneCheckTask(SetSafemailOrBindPhoneNumActivity activity) {
		// Returns null in every case. Nulling the field is what lets checkPhoneNumber start a
		// fresh PhoneCheckTask later.
		activity.phoneCheckTask = null;
		return null;
	}

	static void checkPhoneNumber(SetSafemailOrBindPhoneNumActivity activity) {
		// Input is trimmed first, so "  " becomes empty and gets the empty-number error instead of
		// the pattern error.
		activity.phoneNumber = activity.phoneNumberInput.getText().toString().trim();
		if (TextUtils.isEmpty(activity.phoneNumber)) {
			activity.showPhoneError(ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_string_empty_phone_number"));
		} else if (!PasswordValidator.isValidPhone(activity.phoneNumber)) {
			activity.showPhoneError(ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_string_account_pattern_is_wrong"));
		} else if (!NetworkUtil.isNetworkAvailable(activity)) {
			activity.showToast(ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_string_no_net_work"));
		} else {
			activity.phoneErrorTip.setText("");
			// A check already in flight blocks a second one; the field is set back to null through
			// clearPhoneCheckTask.
			if (activity.phoneCheckTask == null) {
				TokenStore.getInstance();
				activity.tgtData = TokenStore.readData(activity, "TgtData", activity.currentAccount);
				activity.phoneCheckTask = new PhoneCheckTask(activity, (byte) 0);
				activity.phoneCheckTask.execute();
			}
		}
	}

	static EmailCheckTask clearEmailCheckTask(SetSafemailOrBindPhoneNumActivity activity) {
		activity.emailCheckTask = null;
		return null;
	}

	/**
	 * Same sequence as checkPhoneNumber applied to the mailbox: trim, empty, email pattern,
	 * network, then one EmailCheckTask at a time.
	 */
	static void checkSafemail(SetSafemailOrBindPhoneNumActivity activity) {
		activity.safemailAddress = activity.safemailInput.getText().toString().trim();
		if (TextUtils.isEmpty(activity.safemailAddress)) {
			activity.showSafemailError(ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_string_account_is_empty"));
		} else if (!PasswordValidator.isValidEmail(activity.safemailAddress)) {
			activity.showSafemailError(ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_string_email_patter_is_wrong"));
		} else if (!NetworkUtil.isNetworkAvailable(activity)) {
			activity.showToast(ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_string_no_net_work"));
		} else {
			activity.safemailErrorTip.setText("");
			if (activity.emailCheckTask == null) {
				TokenStore.getInstance();
				activity.tgtData = TokenStore.readData(activity, "TgtData", activity.currentAccount);
				activity.emailCheckTask = new EmailCheckTask(activity, (byte) 0);
				activity.emailCheckTask.execute();
			}
		}
	}

	static VerifyCodeTask clearVerifyTask(SetSafemailOrBindPhoneNumActivity activity) {
		// Resetting this field unblocks both send buttons in onClick, since phone and mailbox
		// share the one verifyTask slot.
		activity.verifyTask = null;
		return null;
	}

	/**
	 * 设置安全邮箱或绑定手机人界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResId(this, "layout", "com_lenovo_lsf_activity_set_safemail_and_associate_phone"));

		// Defaults to false when the extra is absent, which selects the input mode below.
		isBindingDeputy = getIntent().getBooleanExtra("isBindDeputyAccount",false);
		safemailErrorTip = (TextView) findViewById(ResourceHelper.getResId(this,"id",
				"tv_set_safemail_error_tip"));
		phoneErrorTip = (TextView) findViewById(ResourceHelper.getResId(this,"id",
				"tv_associated_phone_error_tip"));
		phoneInputLayout = (LinearLayout) findViewById(ResourceHelper.getResId(this,"id",
				"ll_associate_phone_number"));
		safemailInputLayout = (LinearLayout) findViewById(ResourceHelper.getResId(this,"id",
				"ll_set_safemail"));
		phoneNumberInput = (EditText) findViewById(ResourceHelper.getResId(this,"id",
				"et_set_phone_number"));
		safemailInput = (AutoCompleteTextView) findViewById(ResourceHelper.getResId(this,"id",
				"et_set_safemail_mailbox"));
		sendVerifyButton = (Button) findViewById(ResourceHelper.getResId(this,"id",
				"btn_send_verify_message"));
		verifyButton = (Button) findViewById(ResourceHelper.getResId(this,
				"id", "btn_set_safemail_verify"));

		// Read only in deputy mode and in the unbind branch of onClick; both call contains on it,
		// so it must be non-null there.
		bindAccountName = getIntent().getStringExtra("bindAccountName");
		boundLayout = (LinearLayout) findViewById(ResourceHelper.getResId(this, "id", "ll_has_set"));
		boundIconTip = (TextView) findViewById(ResourceHelper.getResId(this, "id", "tv_drawable_tip"));
		boundTip = (TextView) findViewById(ResourceHelper.getResId(this, "id", "tv_has_band__tip"));
		boundAccountText = (TextView) findViewById(ResourceHelper.getResId(this, "id", "tv_has_band_current_account"));
		unbindButton = (Button) findViewById(ResourceHelper.getResId(this, "id", "btn_set_unbind"));
		clearAccountButton = (Button) findViewById(findIdByName("setothername_clearAccountName"));
		emailDescription = (TextView) findViewById(findIdByName("tv_email_description"));

		passwordLayout = (RelativeLayout) findViewById(findIdByName("passwordLayout"));
		phoneLayout = (RelativeLayout) findViewById(findIdByName("rl_associated_phone"));
		titleLayout = (RelativeLayout) findViewById(findIdByName("title_layout"));
		styleHelper = new StyleHelper(this);
		// With no saved bean the colours and button backgrounds from the layout stay unchanged.
		LenovoSetBean lenovoSetBean = LenovoSettingUtils.loadLenovoSetBean(this);
		if(lenovoSetBean != null){
			// A null actionbar_color falls back to default_color for both the title bar and the
			// status bar.
			if(lenovoSetBean.actionbar_color == null){
				LenovoSettingUtils.setViewBackgroundColor(titleLayout,lenovoSetBean.default_color);
				LenovoSettingUtils.setStatusBarColor(this, lenovoSetBean.default_color);
			}else{
				LenovoSettingUtils.setStatusBarColor(this, lenovoSetBean.actionbar_color);
				LenovoSettingUtils.setViewBackgroundColor(titleLayout,lenovoSetBean.actionbar_color);
			}
			// Only the mailbox verify button is themed; the phone send button keeps its layout
			// background.
			if(lenovoSetBean.select_button_drawable == null){
				LenovoSettingUtils.setButtonBackground(verifyButton, this,"drawable",lenovoSetBean.default_button_drawable);
			}else{
				LenovoSettingUtils.setButtonBackground(verifyButton, this,"drawable",lenovoSetBean.select_button_drawable);
			}
		}
		// These watchers are attached once per creation; the suggestion watcher is added
		// separately in onResume.
		safemailInput.addTextChangedListener(new SafemailTextWatcher(this));
		phoneNumberInput.addTextChangedListener(new PhoneNumberTextWatcher(this));

		emailSuffixes = getResources().getStringArray(ResourceHelper.getResId(this, "array", "emails"));
		currentAccount = getIntent().getStringExtra("current_account");
		// Deputy mode shows the bound account and hides both input areas, whatever currentAccount
		// is.
		if(isBindingDeputy){//绑定副账号
			boundAccountText.setText(bindAccountName);
			if(bindAccountName.contains("@")){
				boundIconTip.setBackgroundResource(ResourceHelper.getResId(this,"drawable","com_lenovo_lsf_auxiliary_email_1"));
				boundTip.setText(ResourceHelper.getResId(this,"string","com_lenovo_lsf_string_has_band_safemail"));
			}else{
				boundIconTip.setBackgroundResource(ResourceHelper.getResId(this,"drawable","com_lenovo_lsf_auxiliary_number_1"));
				boundTip.setText(ResourceHelper.getResId(this,"string","com_lenovo_lsf_string_has_associated_phone"));
				emailDescription.setText(ResourceHelper.getResId(this,"string","com_lenovo_lsf_string_associated_phone_description1"));
			}
			boundLayout.setVisibility(View.VISIBLE);
			phoneInputLayout.setVisibility(View.GONE);
			safemailInputLayout.setVisibility(View.GONE);
		}else{
			boundLayout.setVisibility(View.GONE);
			if (currentAccount.contains("@")) {
				phoneInputLayout.setVisibility(View.VISIBLE);
				safemailInputLayout.setVisibility(View.GONE);
			} else {
				phoneInputLayout.setVisibility(View.GONE);
				safemailInputLayout.setVisibility(View.VISIBLE);
			}
		}

		sendVerifyButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		unbindButton.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Suggestions are built only when the mailbox input is the one in use.
		if (!currentAccount.contains("@")) {// 如果登录的是手机号
			// Rebuilt on every resume from the cached account names, keeping only those that
			// contain "@".
			emailSuggestions = new ArrayList();
			TokenStore.getInstance();
			String[] cachedAccounts = TokenStore.getAccountNames(this);
			if (cachedAccounts != null && cachedAccounts.length != 0) {
				for (String name : cachedAccounts) {
					if (name.contains("@")) {
						emailSuggestions.add(name);
					}
				}
			}

			safemailInput.addTextChangedListener(new EmailSuggestionTextWatcher(this));

			// The adapter is backed by emailSuggestions itself, so clearing that list in onDestroy
			// empties the adapter too.
			suggestionAdapter = new ArrayAdapter(this, ResourceHelper.getResId(this, "layout","com_lenovo_lsf_autocomplete_item"), emailSuggestions);
			safemailInput.setOnFocusChangeListener(new EmailFocusChangeListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		// The list is only created in onResume for phone logins, hence the null check.
		if (emailSuggestions != null) {
			emailSuggestions.clear();
		}
		// Each running task is cancelled and its field nulled; any exception is swallowed so
		// super.onDestroy still runs.
		try {
			if (verifyTask != null) {
				verifyTask.cancel(true);
				verifyTask = null;
			}
			if (phoneCheckTask != null) {
				phoneCheckTask.cancel(true);
				phoneCheckTask = null;
			}
			if (emailCheckTask != null) {
				emailCheckTask.cancel(true);
				emailCheckTask = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * The argument is a string resource id, passed to setText(int), which looks the text up by id.
	 */
	private void showSafemailError(int upperFruit) {
		safemailErrorTip.setVisibility(View.VISIBLE);
		safemailErrorTip.setText(upperFruit);
		passwordLayout.setBackgroundResource(ResourceHelper.lookupResId(this, "drawable", "edite_background_error"));
		hasError = true;
	}

	/**
	 * Same as showSafemailError but for the phone tip and the phoneLayout frame.
	 */
	private void showPhoneError(int upperFruit) {
		phoneErrorTip.setVisibility(View.VISIBLE);
		phoneErrorTip.setText(upperFruit);
		phoneLayout.setBackgroundResource(ResourceHelper.lookupResId(this, "drawable", "edite_background_error"));
		hasError = true;
	}

	@Override
	public void onClick(View view) {
		// Each id is resolved by name and compared in turn; an id that matches none of them is
		// ignored.
		int id = view.getId();
		if (id == ResourceHelper.getResId(this, "id", "tv_set_safemail_back")) {
			finish();
		} else if (id == ResourceHelper.getResId(this, "id", "btn_send_verify_message")) {
			// Repeats checkPhoneNumber's validation order, but ends by starting a VerifyCodeTask
			// rather than a PhoneCheckTask.
			phoneNumber = phoneNumberInput.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				showPhoneError(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this, "string", "com_lenovo_lsf_string_empty_phone_number"));
			} else if (!PasswordValidator.isValidPhone(phoneNumber)) {
				showPhoneError(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this, "string", "com_lenovo_lsf_string_account_pattern_is_wrong"));
			} else if (!NetworkUtil.isNetworkAvailable(SetSafemailOrBindPhoneNumActivity.this)) {
				showToast(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this, "string", "com_lenovo_lsf_string_no_net_work"));
			} else if (verifyTask == null) {
				phoneErrorTip.setText("");
				verifyTask = new VerifyCodeTask(this,phoneNumberInput.getText().toString().trim(),
						true);
				verifyTask.execute();
			}
		} else if (id == ResourceHelper.getResId(this, "id", "btn_set_safemail_verify")) {
			// The mailbox path follows the same steps and errors as checkSafemail.
			safemailAddress = safemailInput.getText().toString().trim();
			if (TextUtils.isEmpty(safemailAddress)) {
				showSafemailError(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this, "string", "com_lenovo_lsf_string_account_is_empty"));
			} else if (!PasswordValidator.isValidEmail(safemailAddress)) {
				showSafemailError(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this, "string", "com_lenovo_lsf_string_email_patter_is_wrong"));
			} else if (!NetworkUtil.isNetworkAvailable(SetSafemailOrBindPhoneNumActivity.this)) {
				showToast(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this, "string", "com_lenovo_lsf_string_no_net_work"));
			} else if (verifyTask == null) {
				safemailErrorTip.setText("");
				verifyTask = new VerifyCodeTask(this,safemailInput.getText().toString().trim(),
						false);
				verifyTask.execute();
			}
		} else if (id == ResourceHelper.getResId(this, "id", "btn_set_unbind")) {//解绑
			// Offline, this branch reports through showMessage rather than the toast used by the
			// send buttons.
			if(!NetworkUtil.isNetworkAvailable(this)){
				showMessage(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this, "string", "com_lenovo_lsf_string_no_net_work"));
			}else{
				// The dialog text is picked by the same "@" test used in onCreate;
				// UnbindConfirmListener receives the user's choice.
				String message = bindAccountName.contains("@") ? getStringByName("unbind_content_mail") : getStringByName("unbind_content_phone");
				DialogUtil.showConfirmDialog(SetSafemailOrBindPhoneNumActivity.this, "unbindaccount_title", message, null,
						getStringByName("unbind_confirm"), getStringByName("unbind_cancel"), true,
						new UnbindConfirmListener(SetSafemailOrBindPhoneNumActivity.this), false);
			}
		} else if(id == ResourceHelper.getResId(this,"id","setothername_clearAccountName")){
			// Only the mailbox input has a clear button; the phone input is left as it is.
			safemailInput.setText("");
		}
	}

	@Override
	public final String getBindTipText() {
		// Rereads the extra rather than trusting the field, so it works even before onCreate has
		// assigned currentAccount.
		currentAccount = getIntent().getStringExtra("current_account");
		return currentAccount.contains("@") ? getString(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this,
				"string", "com_lenovo_lsf_bind_phone")) : getString(ResourceHelper.getResId(SetSafemailOrBindPhoneNumActivity.this, "string", "com_lenovo_lsf_bind_email"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 5 together with resultCode 6 closes this screen; any other result is
		// left to the superclass.
		if (requestCode == 5 && resultCode == 6) {
			finish();
		}
	}

}
