/*
 * Runs a real-name verification screen where the signed-in user enters a phone number and a
 * six-digit SMS code. onCreate reads the current account, closes the screen when there is none or
 * the region is oversea, then binds the views and applies optional theme colors. onClick handles
 * every button. The SMS button validates the phone and starts an SmsCodeTask. The auth button
 * validates the phone and code, then starts a RealnameAuthTask behind a progress dialog. An
 * image-code dialog collects a five-character code and then re-sends the SMS request. Static
 * helpers let other classes given this activity update its views and clear its task fields; each
 * task field stays non-null while that kind of task is running.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.AccountAuth;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.RegionHelper;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.SmsCodeCountdown;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

public class RealnameAuthActivity extends Activity implements View.OnClickListener {
	RelativeLayout accountLayout;
    RelativeLayout authCodeLayout;
    TextView smsCodeButton;
    TextView errorText;
    EditText accountEdit;
    EditText authCodeEdit;
    Button clearAccountButton;
    Button authButton;
    
    /**
     * Time of the last accepted click, read and updated only by isRepeatClick. It starts at 0, so
     * the first click is always accepted.
     */
    private long lastClickTime;
    boolean errorShown = false;
    String accountName;
    /**
     * The task fields double as guards: onClick, sendSmsCode and loadImageCode create a task only
     * while the matching field is null. The clear helpers below reset them.
     */
    RealnameAuthTask authTask; 
    SmsCodeTask smsCodeTask;
    SmsCodeCountdown smsCodeCountdown;
    
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageButton backButton;
    private TextView tipText;
    
    String pendingPhone;
    Dialog progressDialog;
    
    ImageCodeTask imageCodeTask;
    AlertDialog imageCodeDialog;
    ImageView imageCodeView;
    EditText imageCodeEdit;
    TextView imageCodeCancelText;
    TextView imageCodeConfirmText;
    TextView imageCodeErrorText;
    boolean imageCodeShowing = false;
    /**
     * Text confirmed in the image-code dialog. A direct tap on the SMS button sets it back to
     * null.
     */
    String imageCode;

    // field 1 is the account input, field 2 the SMS code input
    static void showFieldFocus(RealnameAuthActivity activity, int field) {
        // Focusing a field hides any shown error. Only values 1 and 2 change a background; any
        // other value just hides the error.
        activity.errorText.setVisibility(View.INVISIBLE);
        if (field == 1) {
            activity.accountLayout.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                    "edite_background_focus"));
        }
        if (field == 2) {
            activity.authCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                    "edite_background_focus"));
        }
    }

    /**
     * Static forwarders so code outside this class, given the activity, can reach the private
     * showError and the view fields.
     */
    static void showErrorMessage(RealnameAuthActivity activity, int id) {
        activity.showError(id);
    }

    /**
     * Same as showErrorMessage, but also moves focus to the SMS code field and gives it the error
     * background.
     */
    static void showAuthCodeError(RealnameAuthActivity activity, int id) {
        activity.showError(id);
        activity.authCodeEdit.requestFocus();
        activity.authCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                "edite_background_error"));
    }

    /**
     * Writes into the image-code dialog's own error line. Its view fields are only assigned in
     * showImageCodeDialog, so this must not run before that dialog has been built.
     */
    static void showImageCodeError(RealnameAuthActivity activity, int id) {
        activity.imageCodeErrorText.setText(id);
        activity.imageCodeErrorText.setVisibility(View.VISIBLE);
        activity.imageCodeEdit.requestFocus();
        activity.imageCodeEdit.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                "edite_background_error"));
    }

    /**
     * Always returns null. After it runs, the next loadImageCode call can start a fresh
     * ImageCodeTask.
     */
    static ImageCodeTask clearImageCodeTask(RealnameAuthActivity activity) {
        activity.imageCodeTask = null;
        return null;
    }

    static RealnameAuthTask clearAuthTask(RealnameAuthActivity activity) {
        activity.authTask = null;
        return null;
    }

    static SmsCodeTask clearSmsCodeTask(RealnameAuthActivity activity) {
        activity.smsCodeTask = null;
        return null;
    }

    static void showImageCodeDialog(RealnameAuthActivity activity) {
        // Inflates the dialog and stores its views in the activity's fields. Cancel, Confirm and
        // the image itself all report back through onClick. The dialog cannot be cancelled, so
        // only the Cancel text closes it. The first image is requested as soon as the dialog is
        // shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, ResourceHelper.getIdentifier(activity, "layout", "imgcode_dialog"), null);
        builder.setView(view);
        activity.imageCodeEdit = (EditText) view.findViewById(ResourceHelper.getIdentifier(activity, "id", "et_image_code"));
        activity.imageCodeView = (ImageView) view.findViewById(ResourceHelper.getIdentifier(activity, "id",
                "iv_imag_virfycode"));
        activity.imageCodeCancelText = (TextView) view.findViewById(ResourceHelper.getIdentifier(activity, "id", "tv_cancel"));
        activity.imageCodeConfirmText = (TextView) view.findViewById(ResourceHelper.getIdentifier(activity, "id", "tv_confirm"));
        activity.imageCodeErrorText = (TextView) view.findViewById(ResourceHelper.getIdentifier(activity, "id",
                "tv_dialog_error"));
        activity.imageCodeCancelText.setOnClickListener(activity);
        activity.imageCodeConfirmText.setOnClickListener(activity);
        activity.imageCodeView.setOnClickListener(activity);
        activity.imageCodeEdit.addTextChangedListener(new ImageCodeTextWatcher(activity));
        activity.imageCodeShowing = true;
        activity.imageCodeDialog = builder.create();
        activity.imageCodeDialog.setCancelable(false);
        activity.imageCodeDialog.show();
        activity.loadImageCode();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setStatusBarColor exists only from API 21. The translucent flag is cleared so the solid
		// color shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
           Window window = getWindow();  
           window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
           window.setStatusBarColor(Color.parseColor("#0f66ad"));  
       }
         
		setContentView(ResourceHelper.getLayoutIdentifier(this, "layout", "com_lenovo_lsf_activity_realname_auth"));
		
		// DeviceHelper2 decides which account store holds the current account name.
		if (DeviceHelper2.useAccountAuth(this)) {
            accountName = AccountAuth.getCurrentAccountName(this);
        } else {
            accountName = AccountStore.getCurrentAccountName(this);
        }
        // Without an account, or outside the supported region, the screen closes. The returns stop
        // onCreate before any view is bound.
        if (accountName == null) {
            LenovoLogger.log("RealnameAuthActivity", "curAccountName == null");
            finish();
            return;
        }
		if (RegionHelper.isOversea(this)) {
            LenovoLogger.log("RealnameAuthActivity", "oversea ");
            Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
		titleLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "title_layout"));
		accountLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "re_accountname"));
		authCodeLayout = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "id", "re_authen_code"));
		titleText = (TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "common_title_text"));
		smsCodeButton = (TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "tv_get_sms_authen_code"));
		errorText = (TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "tv_commonError"));
		tipText = (TextView)findViewById(ResourceHelper.getIdentifier(this, "id", "tv_msg_tip"));
		authCodeEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "id", "et_authen_code"));
		accountEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "id", "at_account"));
		clearAccountButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "id", "b_clearAccountName"));
		authButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "id", "b_auth"));
		backButton = (ImageButton)findViewById(ResourceHelper.getIdentifier(this, "id", "common_title_back"));

		// One progress dialog is shared by the auth flow. showError dismisses it and onDestroy
		// cancels it.
		progressDialog = new ProgressDialog(this);
		
		titleText.setText(ResourceHelper.getIdentifier(this, "string", "realname_title"));
		
		smsCodeButton.setOnClickListener(this);
		authButton.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		accountEdit.setOnFocusChangeListener(new AccountFocusListener2(this));
		accountEdit.addTextChangedListener(new AccountTextWatcher2(this));
		
		authCodeEdit.setOnFocusChangeListener(new AuthCodeFocusListener2(this));
		authCodeEdit.addTextChangedListener(new AuthCodeTextWatcher2(this));


		// The countdown is tied to the SMS button.
		smsCodeCountdown = new SmsCodeCountdown(smsCodeButton, true,
				this);
		
		// Theme overrides are optional. A null actionbar_color falls back to default_color for
		// both the title bar and the status bar. The auth button uses select_button_drawable when
		// set, otherwise default_button_drawable.
		LenovoSetBean lenovoSetBean = LenovoSettingUtils.getSetBean(this);
		if (lenovoSetBean != null) {
			if (lenovoSetBean.actionbar_color == null) {
				LenovoSettingUtils.applyBackgroundColor(titleLayout, lenovoSetBean.default_color);
				LenovoSettingUtils.applyStatusBarColor(this, lenovoSetBean.default_color);
			} else {
				LenovoSettingUtils.applyStatusBarColor(this, lenovoSetBean.actionbar_color);
				LenovoSettingUtils.applyBackgroundColor(titleLayout, lenovoSetBean.actionbar_color);
			}

			if (lenovoSetBean.text_color != null) {
				LenovoSettingUtils.applyTextColor(smsCodeButton, lenovoSetBean.text_color);
				LenovoSettingUtils.applyTextColor(tipText, lenovoSetBean.text_color);
			}

			if (lenovoSetBean.select_button_drawable == null) {
				LenovoSettingUtils.applyBackgroundDrawable(authButton, this, "drawable",
						lenovoSetBean.default_button_drawable);
			} else {
				LenovoSettingUtils.applyBackgroundDrawable(authButton, this, "drawable",
						lenovoSetBean.select_button_drawable);
			}

		}
	}
    
    final void loadImageCode() {
        // With no network it only shows a toast. Otherwise it starts a fetch only when none is in
        // flight, so repeated taps during a load are ignored.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, ResourceHelper.getIdentifier(this, "string", "string_no_net_work"));
        } else if (imageCodeTask == null) {
            imageCodeTask = new ImageCodeTask(this);
            imageCodeTask.execute();
        }
    }
	
	@Override
	public void onClick(View v) {
		// Ids are looked up by resource name at run time, so matching uses an if/else chain rather
		// than a switch.
		int id = v.getId();
		if (id == ResourceHelper.getIdentifier(this, "id", "common_title_back")) {
			if(!isRepeatClick()) {
				// Ignores the click if the activity is already closing.
				if(isFinishing()) return;
				onBackPressed();
			}
			
		} else if (id == ResourceHelper.getIdentifier(this, "id", "b_clearAccountName")) { 
			accountEdit.setText("");
			accountEdit.requestFocus();

		} else if (id == ResourceHelper.getIdentifier(this, "id", "tv_get_sms_authen_code")) {
			if(!isRepeatClick()) {
				if(isFinishing()) return;
				String phone = accountEdit.getText().toString().trim();
				if(isPhoneValid(phone)) {
				    // A request started from the main button drops any image code confirmed
				    // earlier.
				    imageCode = null;
					sendSmsCode(phone);
				}
			}
			 
		} else if (id == ResourceHelper.getIdentifier(this, "id", "b_auth")) { 
			if(!isRepeatClick()) {
				if(isFinishing()) return;
				boolean valid = true;
				String account = accountEdit.getText().toString().trim();
				String authen_code = authCodeEdit.getText().toString().trim();
				// The phone is checked first. isPhoneValid has already shown its message when this
				// returns.
				if(!isPhoneValid(account)) return ;
				
				// The code must be non-empty and exactly six characters. For example, "12345" gets
				// the pattern error, not the empty error.
				if (authen_code.equals("")) {
					showError(ResourceHelper.getIdentifier(this, "string", "string_captcha_is_empty"));
					valid = false;
					authCodeEdit.requestFocus();
					authCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "edite_background_error"));

				}else if(authen_code.length() != 6) {
					showError(ResourceHelper.getIdentifier(this, "string", "string_captcha_pattern_is_wrong"));
					valid = false;
					authCodeEdit.requestFocus();
					authCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "edite_background_error"));
				}
				if(valid){
					// If an auth task is already running, no second one starts, but the progress
					// dialog is still shown.
					if(authTask == null) {
						authTask = new RealnameAuthTask(this);
						authTask.execute(account, authen_code);
					}	
					DialogUtil.showProgress(this, progressDialog, getString(ResourceHelper.getIdentifier(this, "string", "realname_authing")));
				}
			}
		} else if (id == ResourceHelper.getIdentifier(this, "id", "tv_cancel")){
		    imageCodeDialog.dismiss();
		} else if (id == ResourceHelper.getIdentifier(this, "id", "tv_confirm")){
		    boolean valid = true;
		    // The trimmed entry is stored in imageCode before it is checked. It must be exactly
		    // five characters; "abcd" shows the pattern error inside the dialog.
		    imageCode = imageCodeEdit.getText().toString().trim();
            if (imageCode.equals("")) {
                imageCodeErrorText.setText(ResourceHelper.getIdentifier(this, "string", "string_captcha_is_empty"));
                imageCodeErrorText.setVisibility(View.VISIBLE);
                valid = false;
                imageCodeEdit.requestFocus();
                imageCodeEdit.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "edite_background_error"));

            }else if(imageCode.length() != 5) {
                imageCodeErrorText.setText(ResourceHelper.getIdentifier(this, "string", "string_captcha_pattern_is_wrong"));
                imageCodeErrorText.setVisibility(View.VISIBLE);
                valid = false;
                imageCodeEdit.requestFocus();
                imageCodeEdit.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable", "edite_background_error"));
            }
            if(valid){
                String account = accountEdit.getText().toString().trim();
                // The SMS request uses the current account field. If an SmsCodeTask is still
                // running, sendSmsCode does nothing.
                if(isPhoneValid(account)) sendSmsCode(account);
            }
		} else if (id == ResourceHelper.getIdentifier(this, "id", "iv_imag_virfycode")){
		    if(!isRepeatClick() && !isFinishing()) loadImageCode();
		}
	}

	/**
	 * Empty input is tested before the format, so an empty field gets its own message. Failure
	 * also refocuses the account field and marks it with the error background. The caller passes
	 * trimmed EditText text.
	 */
	private boolean isPhoneValid(String phone) {
		boolean valid = true;
		if (phone.equals("")) {
			showError(ResourceHelper.getIdentifier(this, "string", "string_empty_phone_number"));
			valid = false;
			accountEdit.requestFocus();
			accountLayout.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable",
					"edite_background_error"));
		} else if (!PasswordValidator.isPhoneNumber(phone)) {
			showError(ResourceHelper.getIdentifier(this, "string", "lenovouser_phonenumber_format_error"));
			valid = false;
			accountEdit.requestFocus();
			accountLayout.setBackgroundResource(ResourceHelper.getIdentifier(this, "drawable",
					"edite_background_error"));
		} 
		return valid;
	}
	
	/**
	 * Starts at most one SMS request at a time; further calls are dropped until smsCodeTask is
	 * cleared.
	 */
	private void sendSmsCode(String phone){
	    if(smsCodeTask == null) {
	        smsCodeTask = new SmsCodeTask(this);
	        smsCodeTask.execute(phone);
	    }
	}

	/**
	 * One timestamp is shared by the back, SMS, auth and image-refresh clicks, so a tap on any of
	 * them within 1000 ms of the last accepted one is rejected. Example: accept at 5000, reject at
	 * 5600 (the timestamp stays 5000), accept at 6000 because 1000 is not below 1000. Math.abs
	 * also rejects clicks when the clock has moved back less than a second.
	 */
	private boolean isRepeatClick() {
		long currentTime = System.currentTimeMillis();
		boolean isRepeat = false;
		if (Math.abs(currentTime - lastClickTime) < 1000) {
			isRepeat = true;
		} else {
			lastClickTime = currentTime;
			isRepeat = false;
		}
		return isRepeat;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	/**
	 * Showing an error also dismisses the progress dialog, so a failed validation or task ends the
	 * loading state.
	 */
	private void showError(int id) {
		errorText.setText(id);
		errorText.setVisibility(View.VISIBLE);
		errorShown = true;
		progressDialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
	    // Cancels the progress dialog so it does not outlive the activity's window.
	    if(progressDialog != null) progressDialog.cancel();
	    super.onDestroy();
	}
}
