/*
 * Runs a screen where the user signs in with a phone number and an SMS code. onCreate reads the
 * caller's extras and starts an account check. onResume binds the views and listeners, applies
 * optional colors from LenovoSetBean and registers a local receiver for CLOSE_SDK_ALL_ACTIVITIES.
 * onClick picks a branch by resource id, checks the inputs and then starts LoginThread,
 * SmsSendTask or AccountCheckTask; it stores the inputs in the account, authCode and verifyCode
 * fields first. The outcome goes back through returnLoginResult, which sets the result intent,
 * sends a permission-restricted broadcast and finishes the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.StInfoBuilder;
import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.LenovoDialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.SmsCodeCountdown;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;
import com.lenovo.sdk.common.state.LoadingState;

/**
 * 手机号快捷登录
 */
public class PsLoginPhoneCodeActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Trimmed phone number from the most recent login, check or SMS click; returnLoginResult also
	 * sends it back as "name".
	 */
	String account;
	EditText accountInput;
	String authCode;
	EditText verifyCodeInput;
	EditText authCodeInput;
	RelativeLayout accountLayout;
	RelativeLayout verifyCodeLayout;
	RelativeLayout authCodeLayout;
	Button clearAccountButton;
	Button loginButton;
	ImageView localVerifyCode;
	TextView getSmsCodeText;
	protected boolean enabled = true;
	/**
	 * Set to true by highlightError and back to false by clearError.
	 */
	boolean hasError;
	String lastInput = "";
	String extraText;
	String appPackageName;
	String appSign;
	/**
	 * A new SmsSendTask is built only while this field is null, so a tap while it is non-null
	 * starts nothing.
	 */
	SmsSendTask smsSendTask;
	boolean smsEnabled = true;
	Handler handler;
	private ImageView backButton;
	private RelativeLayout titleLayout;
	private TextView titleText;
	private TextView msgTip;
	/**
	 * checkAccount builds a new task only while this field is null.
	 */
	AccountCheckTask accountCheckTask;
	private CloseSdkReceiver closeReceiver;
	/**
	 * Time of the last accepted click for isDoubleClick; it starts at 0, so the first click is
	 * always accepted.
	 */
	private long lastClickTime;
	/**
	 * When non-null, onResume locks the account field to currentAccount and moves focus to the
	 * verify-code field.
	 */
	private String msgkey;
	private String currentAccount;
	private String verifyCode;
	Dialog progressDialog;
	String rid;
	String callPackageName = null;
	/**
	 * Rebuilt on every onResume around the SMS text view and smsEnabled.
	 */
	SmsCodeCountdown smsCountdown;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor needs API 21. The translucent-status flag is cleared first, because a
		// translucent bar would not show the solid color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 更改状态栏颜色
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#0f66ad"));
		}
		// requestWindowFeature must run before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getIdentifier(this, "layout",
				"activity_login_phone_code"));
		// 标题栏背景色
		titleLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this,
				"id", "title_layout"));
		// The extras are read once per creation, and any of them may be null when the caller
		// leaves them out.
		Intent intent = getIntent();
		rid = intent.getStringExtra("rid");
		callPackageName = intent.getStringExtra("CallPackageName");
		appPackageName = intent.getStringExtra("appPackageName");
		appSign = intent.getStringExtra("appSign");
		msgkey = intent.getStringExtra("msgkey");
		currentAccount = intent.getStringExtra("current_account");
		// Runs before onResume has bound any views, which is fine because checkAccount touches
		// only the network check, a toast and the task field.
		checkAccount();
	}

	@Override
	public void onBackPressed() {
		// Only receivers that hold the setup_wizard permission get the cancel broadcast. It is
		// sent before the default handling, and any exception from that handling is caught and
		// dropped.
		sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_CANCEL"),
				"com.lenovo.lsf.permission.setup_wizard");
		try {
			super.onBackPressed();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Views are looked up by resource name through ResourceHelper, here in onResume rather
		// than in onCreate.
		titleText = (TextView) findViewById(ResourceHelper.getIdentifier(this, "id",
				"common_title_text"));
		msgTip = (TextView) findViewById(ResourceHelper.getIdentifier(this, "id",
				"tv_msg_tip"));
		backButton = (ImageView) findViewById(ResourceHelper.getIdentifier(this, "id",
				"common_title_back"));

		titleText.setOnClickListener(this);

		backButton.setOnClickListener(this);

		// One dialog is created and reused. showError and showStatusDialog dismiss it, so it must
		// exist before either of them runs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		accountInput = (EditText) findViewById(ResourceHelper.getIdentifier(this, "id",
				"at_account"));
		verifyCodeInput = (EditText) findViewById(ResourceHelper.getIdentifier(this, "id",
				"verifyCode"));

		authCodeInput = (EditText) findViewById(ResourceHelper.getIdentifier(this, "id",
				"et_authen_code"));
		authCodeInput.setTypeface(Typeface.SANS_SERIF);
		// errorText must be bound before clearError runs further down, because clearError
		// dereferences it.
		errorText = (TextView) findViewById(ResourceHelper.getIdentifier(this, "id",
				"tv_commonError"));
		accountLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this,
				"id", "re_accountname"));
		authCodeLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this,
				"id", "re_authen_code"));
		verifyCodeLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this,
				"id", "re_verify_code"));
		clearAccountButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "id",
				"b_clearAccountName"));
		clearAccountButton.setOnClickListener(this);
		loginButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "id",
				"b_login"));
		loginButton.setOnClickListener(this);
		localVerifyCode = (ImageView) findViewById(ResourceHelper.getIdentifier(this, "id",
				"localVerifyCode"));
		localVerifyCode.setOnClickListener(this);
		getSmsCodeText = (TextView) findViewById(ResourceHelper.getIdentifier(this, "id",
				"tv_get_sms_authen_code"));
		getSmsCodeText.setOnClickListener(this);

		titleText.setText(ResourceHelper.getIdentifier(this, "string",
				"login_common_msg_code"));
		accountInput.setHint(ResourceHelper.getIdentifier(this, "string",
				"login_common_et_hint_phone"));
		accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
		smsCountdown = new SmsCodeCountdown(getSmsCodeText, smsEnabled, this);

		accountInput.addTextChangedListener(new AccountTextWatcher(this));

		// Prefill mode: the account is shown read-only, the clear button is hidden, and focus plus
		// a forced soft keyboard go to the verify-code field.
		if (msgkey != null) {
			accountInput.setText(currentAccount);
			msgTip.setVisibility(View.VISIBLE);
			msgTip.setText(ResourceHelper.getIdentifier(this, "string", "login_msg_tip"));
			msgTip.setTextColor(Color.parseColor("#212121"));
			accountLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,
					"drawable", "edite_background_null"));
			clearAccountButton.setVisibility(View.GONE);
			verifyCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,
					"drawable", "edite_background_focus"));
			accountInput.setFocusable(false);
			accountInput.setEnabled(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			verifyCodeInput.setFocusable(true);
			verifyCodeInput.setFocusableInTouchMode(true);
			verifyCodeInput.requestFocus();
			imm.showSoftInput(verifyCodeInput, InputMethodManager.SHOW_FORCED);
		}
		// 指定accountInput此时的键盘是：123
		accountInput.setKeyListener(new DigitsKeyListener(false, true));
		authCodeInput.addTextChangedListener(new AuthCodeTextWatcher(this));
		verifyCodeInput.addTextChangedListener(new VerifyCodeTextWatcher(this));
		accountInput.setOnClickListener(new AccountClickListener(this));

		accountInput.setOnFocusChangeListener(new AccountFocusListener(this));
		authCodeInput.setOnFocusChangeListener(new AuthCodeFocusListener(this));
		verifyCodeInput
				.setOnFocusChangeListener(new VerifyCodeFocusListener(this));
		// 设置登陆按钮状态
		if (!"".equals(authCodeInput.getText().toString())
				&& !"".equals(accountInput.getText().toString())) {
			loginButton.setEnabled(true);
			loginButton.setTextColor(Color.parseColor("#ffffff"));
		}
		// 自身定制
		LenovoSetBean lenovoSetBean = LenovoSettingUtils
				.loadLenovoSetBean(this);
		if (null != lenovoSetBean) {
			if (null == lenovoSetBean.actionbar_color) {
				LenovoSettingUtils.setStatusBarColor(this,
 lenovoSetBean.default_color);
				LenovoSettingUtils.setViewBackgroundColor(titleLayout,
						lenovoSetBean.default_color);
			} else {
				LenovoSettingUtils.setStatusBarColor(this,
						lenovoSetBean.actionbar_color);
				LenovoSettingUtils.setViewBackgroundColor(titleLayout,
						lenovoSetBean.actionbar_color);
			}
			if (null != lenovoSetBean.text_color) {
				LenovoSettingUtils.setTextColor(getSmsCodeText,
						lenovoSetBean.text_color);
			}
			if (null == lenovoSetBean.select_button_drawable) {
				LenovoSettingUtils.setButtonBackground(loginButton, this,
						"drawable", lenovoSetBean.default_button_drawable);
			} else {
				LenovoSettingUtils.setButtonBackground(loginButton, this,
						"drawable", lenovoSetBean.select_button_drawable);
			}
		}
		clearError();
		// Registered only once per instance and unregistered in onDestroy.
		if (closeReceiver == null) {
			closeReceiver = new CloseSdkReceiver(this);
			IntentFilter intFilter = new IntentFilter();
			intFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					closeReceiver, intFilter);
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			// Cancelling the dialog before destruction keeps the window from outliving the
			// activity.
			progressDialog.cancel();
		}
		if (closeReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					closeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// IDs are resolved by name at runtime, so they are not compile-time constants; that is why
		// an if-chain is used instead of a switch.
		int i = v.getId();
		if (i == ResourceHelper.getIdentifier(this, "id", "common_title_back")) {
			// Back taps less than 1 s after the last accepted click are ignored.
			if (isDoubleClick()) {
				return;
			}
			if (!isFinishing()) {
				onBackPressed();
			}
		} else if (i == ResourceHelper.getIdentifier(this, "id", "b_clearAccountName")) {
			accountInput.setText("");
		} else if (i == ResourceHelper.getIdentifier(this, "id", "b_login")) {
			if (isDoubleClick()) {
				return;
			}
			clearError();
			// The account is trimmed but the code is not, so spaces count toward the code's
			// length.
			account = accountInput.getText().toString().trim();
			authCode = authCodeInput.getText().toString();
			// The checks run in this order: empty account, invalid phone, empty code, code length
			// not 6. The first failure shows its message, focuses the field and highlights it.
			// Example: a valid number with code "12345" fails only at the length check.
			if (account.length() == 0) {
				this.showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_login_error5"));
				accountInput.requestFocus();
				this.highlightError(1);
				return;
			} else if (!PasswordValidator.isValidPhoneNumber(account)) {
				this.showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_phonenumber_format_error"));
				accountInput.requestFocus();
				this.highlightError(1);
				return;
			} else if (authCode.length() == 0) {
				this.showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_register_error5"));
				authCodeInput.requestFocus();
				this.highlightError(3);
				return;
			} else if (authCode.length() != 6) {
				this.showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_register_error5"));
				authCodeInput.requestFocus();
				this.highlightError(3);
				return;
			}
			// LoadingState is prepared and refreshed on both paths. The login thread starts before
			// the progress dialog is shown.
			if (NetworkUtil.isNetworkAvailable(this)) {
				LoadingState.prepare();
				LoadingState.refresh();
				new LoginThread(this).start();
				this.showStatusDialog(5);
			} else {
				LoadingState.prepare();
				LoadingState.refresh();
				Toast.makeText(
						this,
						ResourceHelper.getIdentifier(this, "string",
								"lenovouser_login_networkfailure"),
						Toast.LENGTH_LONG).show();
			}

		} else if (i == ResourceHelper.getIdentifier(this, "id", "localVerifyCode")) {
			// The account must pass both DeviceHelper2.isPhoneNumber and
			// PasswordValidator.isValidPhoneNumber before a check is attempted.
			clearError();
			account = accountInput.getText().toString().trim();
			if (account.length() == 0) {
				showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_login_error5"));
				accountInput.requestFocus();
				this.highlightError(1);
				return;
			} else if (!DeviceHelper2.isPhoneNumber(account)) {
				showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_phonenumber_format_error"));
				accountInput.requestFocus();
				this.highlightError(1);
				return;
			}
			if (!PasswordValidator.isValidPhoneNumber(account)) {
				showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_phonenumber_format_error"));
				accountInput.requestFocus();
				this.highlightError(1);
				return;
			}

			if (NetworkUtil.isNetworkAvailable(this)) {
				LoadingState.prepare();
				LoadingState.refresh();
				// checkAccount tests the network again and starts a task only if none is stored.
				this.checkAccount();
			} else {
				LoadingState.prepare();
				LoadingState.refresh();
				Toast.makeText(
						this,
						ResourceHelper.getIdentifier(this, "string",
								"lenovouser_login_networkfailure"),
						Toast.LENGTH_LONG).show();
			}
		} else if (i == ResourceHelper.getIdentifier(this, "id", "tv_get_sms_authen_code")) {
			// This branch needs a verify code of exactly 5 characters, where the login branch
			// needs 6 for the auth code.
			clearError();
			account = accountInput.getText().toString().trim();
			verifyCode = verifyCodeInput.getText().toString();
			// 验证输入：
			if (account.length() == 0) {
				showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_login_error5"));
				accountInput.requestFocus();
				this.highlightError(1);
			} else if (!DeviceHelper2.isPhoneNumber(account)) {
				showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_phonenumber_format_error"));
				accountInput.requestFocus();
				this.highlightError(1);
			} else if (verifyCode.length() == 0) {
				this.showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_register_error5"));
				verifyCodeInput.requestFocus();
				this.highlightError(2);
			} else if (verifyCode.length() != 5) {
				this.showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_register_error5"));
				verifyCodeInput.requestFocus();
				this.highlightError(2);
			} else if (!PasswordValidator.isValidPhoneNumber(account)) {
				showError(ResourceHelper.getIdentifier(this, "string",
						"lenovouser_phonenumber_format_error"));
				accountInput.requestFocus();
				this.highlightError(2);
			} else if (NetworkUtil.isNetworkAvailable(this)) {
				LoadingState.prepare();
				LoadingState.refresh();
				// A second tap while a task is stored sends nothing.
				if (smsSendTask == null) {
					String phoneNumber = this.accountInput.getText().toString()
							.trim();
					// The second argument is the trimmed text of the verify-code field.
					String countryId = this.verifyCodeInput.getText()
							.toString().trim();
					smsSendTask = new SmsSendTask(this, phoneNumber, countryId);
					smsSendTask.execute(new Void[0]);
				}
			} else {
				LoadingState.prepare();
				LoadingState.refresh();
				Toast.makeText(
						this,
						ResourceHelper.getIdentifier(this, "string",
								"lenovouser_login_networkfailure"),
						Toast.LENGTH_LONG).show();
			}
			// Runs after every tap on this view, whatever the outcome of the validation.
			handler = new SmsCodeTimerTask(this);
		}
	}

	/**
	 * Takes a string resource id. It also dismisses the progress dialog, so any error hides the
	 * spinner.
	 */
	private void showError(int toastId) {
		errorText.setText(toastId);
		errorText.setVisibility(View.VISIBLE);
		progressDialog.dismiss();
	}

	TextView errorText;

	/**
	 * INVISIBLE keeps the error line's space in the layout. Backgrounds set by highlightError are
	 * not reset here.
	 */
	final void clearError() {
		errorText.setVisibility(View.INVISIBLE);
		hasError = false;
	}

	/**
	 * Case 1 dismisses the progress dialog and shows a network-failure message with an OK button.
	 * Case 5 shows the progress dialog with the logging-in text. Other ids do nothing.
	 */
	public final void showStatusDialog(int statusDialogId) {
		switch (statusDialogId) {
		case 1:
			progressDialog.dismiss();
			LenovoDialogUtil.showMessageDialog(this, null, ResourceHelper.getIdentifier(this, "string",
					"lenovouser_login_networkfailure"), null, -1,
					ResourceHelper.getIdentifier(this, "string", "lenovouser_btn_ok"),
					true, null, false);
			break;

		case 5:
			LenovoDialogUtil.showProgressDialog(this, progressDialog,
					getString(ResourceHelper.getIdentifier(this, "string",
							"login_common_logining")));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The log tag says PsLoginCommonActivity, not the name of this class.
		LenovoLogger.debugWithTag("PsLoginCommonActivity",
				(new StringBuilder("requestCode = ")).append(requestCode)
						.append(",resultCode = ").append(resultCode)
						.append(",data = ").append(data).toString());
		String username;
		if (resultCode == RESULT_OK) {
			// With request code 6, RESULT_OK fills the account field from "username", and result
			// code 8 returns "st" and "ttl" through returnLoginResult. Both paths read data
			// without a null check.
			if (6 == requestCode) {
				username = data.getStringExtra("username");
				accountInput.setText(username);
			}
		} else if (6 == requestCode && resultCode == 8) {
			String stinfo;

			String sttl;
			stinfo = data.getStringExtra("st");
			sttl = data.getStringExtra("ttl");
			LenovoLogger.debugWithTag("PsLoginCommonActivity", "st received");
			returnLoginResult(true, true,
					StInfoBuilder.build(true, stinfo, sttl));

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The result is RESULT_OK whatever the inputs. "ret" carries successwithst, while success
	 * alone picks the broadcast. stInfo must not be null.
	 */
	final void returnLoginResult(boolean success, boolean successwithst,
			STInfo stInfo) {

		String st = stInfo.getSt();
		String sttl = stInfo.getStTTL();
		Intent intent = new Intent();
		intent.putExtra("ret", successwithst);
		intent.putExtra("st", st);
		intent.putExtra("ttl", sttl);
		intent.putExtra("name", account);
		setResult(RESULT_OK, intent);

		if (success) {
			sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_SUCCESS"),
					"com.lenovo.lsf.permission.setup_wizard");
		} else {
			sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_FAILED"),
					"com.lenovo.lsf.permission.setup_wizard");
		}
		finish();
	}

	/**
	 * 1 marks the account layout, 2 the verify-code layout and 3 the auth-code layout. Any other
	 * value only sets hasError.
	 */
	final void highlightError(int type) {
		hasError = true;
		if (type == 1) {
			accountLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,
					"drawable", "edite_background_error"));
		} else if (type == 3) {
			authCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,
					"drawable", "edite_background_error"));
		} else if (type == 2) {
			verifyCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(this,
					"drawable", "edite_background_error"));
		}

	}

	/**
	 * The 1000 ms window is shared by the back and login buttons. A rejected click does not move
	 * lastClickTime. Example: last accepted click at 10000, a click at 10600 gives 600 < 1000 and
	 * is rejected; a click at 11200 gives 1200, is accepted and becomes the new reference.
	 */
	private boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) < 1000l) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * With no network it only shows a toast. Otherwise it starts a task only when none is stored,
	 * so repeated calls do not run checks in parallel.
	 */
	public final void checkAccount() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this,
					ResourceHelper.getIdentifier(this, "string", "string_no_net_work"));
			return;
		}
		if (accountCheckTask == null) {
			accountCheckTask = new AccountCheckTask(this);
			accountCheckTask.execute(new Void[0]);
		}
	}

}
