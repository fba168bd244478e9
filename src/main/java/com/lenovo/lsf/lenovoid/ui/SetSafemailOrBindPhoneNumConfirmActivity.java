/*
 * Lets the user confirm binding a safe email or a phone number by typing the verification code
 * that was sent to it. The mode comes from the "subAccount" intent extra. A value containing "@"
 * shows the email layout and starts the email countdown; any other value uses the phone layout,
 * SMS reading and the phone countdown. Resend clicks run GetCodeTask, and OK clicks validate the
 * code and then run BindTask. Each task, timer and countdown task sits in a field that stays
 * non-null while in use, which blocks a duplicate until a static clear helper resets it. Countdown
 * tasks, handlers and text watchers reach back into the activity through the static helpers at the
 * end of the class, and onDestroy stops whatever is still running.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LoadingHelper;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

import java.util.Timer;

public class SetSafemailOrBindPhoneNumConfirmActivity extends BaseActivity implements View.OnClickListener {
    
    private LinearLayout phoneLayout;
    LinearLayout safemailLayout;
    TextView phoneErrorTipView;
    TextView safemailErrorTipView;
    private TextView associatedPhoneText;
    private TextView safemailAccountText;
    EditText phoneVerifyCodeEdit;
    EditText safemailVerifyCodeEdit;
    Button phoneOkButton;
    Button safemailOkButton;
    TextView phoneRegetCodeView;
    TextView safemailRegetCodeView;
    /**
     * Loaded from resources in onCreate and used as the base label of both resend views; while
     * counting down, the remaining seconds are appended in parentheses.
     */
    String resendText = null;
    /**
     * Seconds left before resending is allowed again; it starts at 60, resetCountdown puts it back
     * to 60, and both resend views print its current value while the message code is 0.
     */
    int countdownSeconds = 60;
    private TextView noVerifyCodeText;
    private TextView noVerifyCodeTipText;
    private RelativeLayout titleLayout;
    Handler phoneHandler = null;
    Handler safemailHandler = null;
    LoadingHelper loadingHelper=null;
    private String currentAccount;

    /**
     * subAccount is filled only by getActivityTitle from the "subAccount" extra; tgtData is read
     * from TokenStore under "TgtData" for currentAccount, once in onCreate and again before each
     * bind.
     */
    String subAccount, userAccount, accountText, captchaCode, tgtData;
    /**
     * A single flag shared by both layouts: showPhoneError and showSafemailError set it, and
     * clearPhoneError and clearSafemailError reset it.
     */
    boolean hasInputError = false;
    /** 这里用于判断是邮箱或者手机号 */
    boolean isPhoneBinding;
    /**
     * The Timer and TimerTask fields double as "already running" markers: the start countdown
     * methods create each one only when it is null, and the clear helpers or onDestroy set it back
     * to null.
     */
    Timer phoneTimer;
    Timer emailTimer;
    /**
     * Non-null while a bind or code request is held; startBindTask and requestVerifyCode refuse to
     * start a second one until clearBindTask or clearGetCodeTask resets the field.
     */
    BindTask bindTask = null;
    PhoneCountdownTask phoneCountdownTask = null;
    EmailCountdownTask emailCountdownTask = null;
    GetCodeTask getCodeTask = null;
    /**
     * Created only in phone mode and only once READ_SMS is available; onDestroy releases it.
     */
    SmsCodeReader smsCodeReader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The resend label must be loaded before any countdown update, since both update helpers
        // concatenate it with the seconds.
        resendText = getString(ResourceHelper.getResourceId(this, "string",
                "com_lenovo_lsf_registersuccess_string_resend"));
        
        // 设置 Handler
        phoneHandler = new PhoneHandler(this);
        safemailHandler = new SafemailHandler(this);
        setContentView(ResourceHelper.getResourceId(this, "layout",
                "com_lenovo_lsf_activity_set_safemail_and_associate_phone_confirm"));
        safemailLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "id",
                "ll_set_safemail_confirm_layout"));
        titleLayout= (RelativeLayout) findViewById(ResourceHelper.getResourceId(this, "id",
                "title_layout"));
        phoneLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "id",
                "ll_associated_phone_number_confirm_layout"));
        phoneErrorTipView = (TextView) findViewById(ResourceHelper.getResourceId(this,
                "id", "tv_associated_phone_number_confirm_error_tip"));
        
        safemailErrorTipView = (TextView) findViewById(ResourceHelper.getResourceId(this,
                "id", "tv_set_safemail_confirm_error_tip"));
        
        associatedPhoneText = (TextView) findViewById(ResourceHelper.getResourceId(this,
                "id", "tv_associated_phone_number"));
        safemailAccountText = (TextView) findViewById(ResourceHelper.getResourceId(this,
                "id", "tv_set_safemail_account"));
        
        phoneVerifyCodeEdit = (EditText) findViewById(ResourceHelper.getResourceId(this,
                "id", "et_associated_phone_verify_code"));
        
        phoneRegetCodeView = (TextView) findViewById(ResourceHelper.getResourceId(this,
                "id", "btn_associated_phone_reget_code"));
        phoneOkButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id",
                "btn_associated_phone_ok"));
        
        safemailRegetCodeView = (TextView) findViewById(ResourceHelper.getResourceId(this,
                "id", "btn_set_safemail_reget_code"));
        safemailOkButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id",
                "btn_set_safemail_ok"));
        
        safemailVerifyCodeEdit = (EditText) findViewById(ResourceHelper.getResourceId(this,
                "id", "et_set_safemail_verify_code"));
        
        noVerifyCodeText=(TextView) findViewById(ResourceHelper.getResourceId(this,
                "id", "tv_no_getverifycode"));
        noVerifyCodeTipText=(TextView) findViewById(ResourceHelper.getResourceId(this,
                "id", "tv_no_getverifycode1"));
        loadingHelper=new LoadingHelper(this);
        
        //修改颜色
        LenovoSetBean lenovoSetBean = LenovoSettingUtils.loadLenovoSetBean(this);
        // When LenovoSetBean is null, nothing here changes and the layout's own colours stay.
        // Otherwise each null entry (actionbar_color, text_color, select_button_drawable) falls
        // back to default_color or default_button_drawable.
        if(null!=lenovoSetBean){
        	if(null==lenovoSetBean.actionbar_color){
        		LenovoSettingUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.default_color);
        		LenovoSettingUtils.setStatusBarColor(this, lenovoSetBean.default_color);
        	}else{
        		LenovoSettingUtils.setStatusBarColor(this, lenovoSetBean.actionbar_color);
        		LenovoSettingUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.actionbar_color);
        	}
        	
        	if(null==lenovoSetBean.text_color){
        	LenovoSettingUtils.setTextColor(phoneRegetCodeView,lenovoSetBean.default_color );
        	LenovoSettingUtils.setTextColor(safemailRegetCodeView,lenovoSetBean.default_color);
        	LenovoSettingUtils.setTextColor(noVerifyCodeTipText,lenovoSetBean.default_color  );
        	LenovoSettingUtils.setTextColor(noVerifyCodeText,lenovoSetBean.default_color  );
        	}else{
        	LenovoSettingUtils.setTextColor(phoneRegetCodeView, lenovoSetBean.text_color);
        	LenovoSettingUtils.setTextColor(safemailRegetCodeView, lenovoSetBean.text_color);
        	LenovoSettingUtils.setTextColor(noVerifyCodeTipText, lenovoSetBean.text_color  );
        	LenovoSettingUtils.setTextColor(noVerifyCodeText, lenovoSetBean.text_color  );
        	}
        	
        	if(null==lenovoSetBean.select_button_drawable){
        		LenovoSettingUtils.setButtonBackground(phoneOkButton, this, "drawable", lenovoSetBean.default_button_drawable);
            	LenovoSettingUtils.setButtonBackground(safemailOkButton, this, "drawable", lenovoSetBean.default_button_drawable);
        	
        	}else{
	        	LenovoSettingUtils.setButtonBackground(phoneOkButton, this, "drawable", lenovoSetBean.select_button_drawable);
	        	LenovoSettingUtils.setButtonBackground(safemailOkButton, this, "drawable", lenovoSetBean.select_button_drawable);
        	}
        }
        safemailVerifyCodeEdit.addTextChangedListener(new SafemailTextWatcher(
                this));
        phoneVerifyCodeEdit.addTextChangedListener(new PhoneTextWatcher(this));
        
        currentAccount = getIntent().getStringExtra("currentAccount");
        // subAccount is assigned only in getActivityTitle, so these lines depend on that method
        // having run already and on the "subAccount" extra being present, because contains is
        // called on it directly.
        associatedPhoneText.setText(subAccount);
        safemailAccountText.setText(subAccount);
        
        // Any value with an "@" shows only the email layout; every other value shows only the
        // phone layout.
        if (subAccount.contains("@")) {
            
            safemailLayout.setVisibility(LinearLayout.VISIBLE);
            phoneLayout.setVisibility(LinearLayout.GONE);
        } else {
            safemailLayout.setVisibility(LinearLayout.GONE);
            phoneLayout.setVisibility(LinearLayout.VISIBLE);
        }
        
        phoneRegetCodeView.setOnClickListener(this);
        phoneOkButton.setOnClickListener(this);
        
        safemailRegetCodeView.setOnClickListener(this);
        safemailOkButton.setOnClickListener(this);
        
        noVerifyCodeText.setOnClickListener(this);
        noVerifyCodeTipText.setOnClickListener(this);
        
        // The safemail OK button starts disabled, while the phone OK button keeps whatever state
        // the layout gives it.
        safemailOkButton.setEnabled(false);

        // 取得Tgt
        TokenStore.getInstance();tgtData = TokenStore.getValue(this,
                "TgtData", currentAccount);
        // SMS reading applies only to phone mode. From API 23, READ_SMS is a runtime permission:
        // if it is not yet granted, the reader is created later in onRequestPermissionsResult.
        // Below 23 the reader is created at once. The null checks keep it to a single reader.
        if (!subAccount.contains("@")) {
        	 if (Build.VERSION.SDK_INT >= 23) {
        		  int readSMSPermission = checkSelfPermission(Manifest.permission.READ_SMS);
                  if (readSMSPermission != PackageManager.PERMISSION_GRANTED) {
                      requestPermissions(new String[]{Manifest.permission.READ_SMS}, REQ_CODE_RESD_SMS);
                  }else{
                	  if (smsCodeReader == null) {
                          smsCodeReader = new SmsCodeReader(this, new SmsCodeListener(this, (byte) 0));
                      } 
                  }
             }else{
            	 if (smsCodeReader == null) {
                     smsCodeReader = new SmsCodeReader(this, new SmsCodeListener(this, (byte) 0));
                 }
             }
        }
        
        // 根据账号类型启动相应计时器
        if (subAccount.contains("@")) {
            startEmailCountdown();
        } else {
            startPhoneCountdown();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Views are matched against ids looked up by name at runtime through ResourceHelper; these
        // values are not compile-time constants, so they cannot be switch labels and an if/else
        // chain is used instead.
        int res = v.getId();
        if (res == ResourceHelper.getResourceId(SetSafemailOrBindPhoneNumConfirmActivity.this,
                "id", "btn_associated_phone_reget_code")) {
        	// Both resend views go through requestVerifyCode, which ignores the click while a
        	// GetCodeTask is still held.
        	requestVerifyCode();
        }
        else if (res == ResourceHelper.getResourceId(
                SetSafemailOrBindPhoneNumConfirmActivity.this, "id",
                "btn_associated_phone_ok")) {
            // The checks run in order: empty, then format via PasswordValidator.isValidCaptcha,
            // then network. The first two mark the phone field with an inline error, while a
            // missing network only shows a message. Only input that passes all three reaches
            // startBindTask. The trimmed code is kept in the captchaCode field, not a local.
            captchaCode = phoneVerifyCodeEdit.getText().toString().trim();
            // 验证码为空
            if (TextUtils.isEmpty(captchaCode)) {
                showPhoneError(ResourceHelper.getResourceId(
                        SetSafemailOrBindPhoneNumConfirmActivity.this, "string",
                        "com_lenovo_lsf_string_captcha_is_empty"));
                // 验证验证码格式错误
            } else if (!PasswordValidator.isValidCaptcha(captchaCode)) {
                showPhoneError(ResourceHelper
                        .getResourceId(SetSafemailOrBindPhoneNumConfirmActivity.this,
                                "string",
                                "com_lenovo_lsf_string_captcha_pattern_is_wrong"));
                // 验证网络
            } else if (!NetworkUtil.isNetworkAvailable(SetSafemailOrBindPhoneNumConfirmActivity.this)) {
                showMessage(ResourceHelper.getResourceId(
                        SetSafemailOrBindPhoneNumConfirmActivity.this, "string",
                        "com_lenovo_lsf_string_no_net_work"));
            } else {
                startBindTask();
            }
        }/** 绑定邮箱重新获取验证码按钮 */
        else if (res == ResourceHelper.getResourceId(
                SetSafemailOrBindPhoneNumConfirmActivity.this, "id",
                "btn_set_safemail_reget_code")) {
        	
        	requestVerifyCode();
        } /** 绑定邮箱“完成”按钮 */
        else if (res == ResourceHelper.getResourceId(
                SetSafemailOrBindPhoneNumConfirmActivity.this, "id",
                "btn_set_safemail_ok")) {
            // Same order of checks as the phone OK branch, with the inline errors shown on the
            // email field instead.
            captchaCode = safemailVerifyCodeEdit.getText().toString().trim();
            // 验证码为空
            if (TextUtils.isEmpty(captchaCode)) {
                showSafemailError(ResourceHelper
                        .getResourceId(SetSafemailOrBindPhoneNumConfirmActivity.this,
                                "string",
                                "com_lenovo_lsf_string_captcha_is_empty"));
                
            } else if (!PasswordValidator.isValidCaptcha(captchaCode)) {
                showSafemailError(ResourceHelper.getResourceId(
                        SetSafemailOrBindPhoneNumConfirmActivity.this,
                        "string",
                        "com_lenovo_lsf_string_captcha_pattern_is_wrong"));
            } else if (!NetworkUtil.isNetworkAvailable(
                    SetSafemailOrBindPhoneNumConfirmActivity.this)) {
                showMessage(ResourceHelper.getResourceId(
                        SetSafemailOrBindPhoneNumConfirmActivity.this, "string",
                        "com_lenovo_lsf_string_no_net_work"));
            } else {
                startBindTask();
            }
        }
        // on click tv_no_getverifycode
        else if (res == ResourceHelper.getResourceId(
                SetSafemailOrBindPhoneNumConfirmActivity.this, "id",
                "tv_no_getverifycode")) {
            // Both "no verification code" texts open VerifyCodeActivity with no extras.
            startActivity(new Intent(SetSafemailOrBindPhoneNumConfirmActivity.this, VerifyCodeActivity.class));
            
        }
        
        else if (res == ResourceHelper.getResourceId(
                SetSafemailOrBindPhoneNumConfirmActivity.this, "id",
                "tv_no_getverifycode1")) {
            startActivity(new Intent(SetSafemailOrBindPhoneNumConfirmActivity.this, VerifyCodeActivity.class));
            
        }
    }
    
    /**
     * Clears the old error text, locks the resend view and schedules the countdown task to run at
     * once and then every 1000 ms. A TimerTask can be scheduled only once, and a cancelled Timer
     * takes no new tasks. So both fields must be reset by the clear helpers before this runs
     * again, or schedule throws IllegalStateException.
     */
    final void startPhoneCountdown() {
        
        phoneErrorTipView.setText("");
        phoneRegetCodeView.setEnabled(false);
        phoneRegetCodeView.setClickable(false);
        if (phoneTimer == null) {
            phoneTimer = new Timer();
        }
        if (phoneCountdownTask == null) {
            phoneCountdownTask = new PhoneCountdownTask(this, (byte) 0);
        }
        phoneTimer.schedule(phoneCountdownTask, 0, 1000);
    }
    
    /**
     * Email counterpart of startPhoneCountdown, with the same rules about reusing the task and the
     * timer.
     */
    final void startEmailCountdown() {
        safemailErrorTipView.setText("");
        safemailRegetCodeView.setEnabled(false);
        safemailRegetCodeView.setClickable(false);
        if (emailTimer == null) {
            emailTimer = new Timer();
        }
        if (emailCountdownTask == null) {
            emailCountdownTask = new EmailCountdownTask(this, (byte) 0);
        }
        emailTimer.schedule(emailCountdownTask, 0, 1000);
    }
    
    @Override
    protected void onDestroy() {
    	LenovoLogger.info("SetSafemailOrBindPhoneNumConfirmActivity", "void onDestroy()");
    	// The SMS reader is released first, outside the try block that guards the rest of the
    	// cleanup.
    	if (smsCodeReader!=null) {
    		 smsCodeReader.release();    
             smsCodeReader = null;
		}
    	
        // AsyncTasks are cancelled with interruption, and each TimerTask is cancelled before its
        // Timer; every field is nulled. Exceptions are swallowed so that super.onDestroy still
        // runs.
        try {
            if (getCodeTask != null) {
                getCodeTask.cancel(true);
                getCodeTask = null;
            }
            if (bindTask != null) {
                bindTask.cancel(true);
                bindTask = null;
            }
            if (emailCountdownTask != null) {
                emailCountdownTask.cancel();
                emailCountdownTask = null;
            }
            if (phoneCountdownTask != null) {
                phoneCountdownTask.cancel();
                phoneCountdownTask = null;
            }
            if (emailTimer != null) {
                emailTimer.cancel();
                emailTimer = null;
                
            }
            if (phoneTimer != null) {
                phoneTimer.cancel();
                phoneTimer = null;
                
            }
        } catch (Exception e) {
            // cleanup failures are ignored
        }
        super.onDestroy();
    }
    
    /**
     * Re-reads the TGT on every attempt, then runs at most one BindTask; another tap while one is
     * held does nothing until clearBindTask sets the field back to null.
     */
    private void startBindTask() {
        TokenStore.getInstance();tgtData = TokenStore.getValue(this,
                "TgtData", currentAccount);
        if (bindTask == null) {
            bindTask = new BindTask(this, (byte) 0);
            
            bindTask.execute();
        }
    }
    
    /**
     * Runs at most one GetCodeTask; later clicks are dropped until clearGetCodeTask resets the
     * field.
     */
    final void requestVerifyCode() {
    	if (getCodeTask == null) {
            
            getCodeTask = new GetCodeTask(this, (byte) 0);
            getCodeTask.execute();
        }
	}
    
    /**
     * Shows the message, switches the email field to its error background and sets hasInputError;
     * clearSafemailError reverses all three.
     */
    private void showSafemailError(int strId) {
        safemailErrorTipView.setVisibility(TextView.VISIBLE);
        safemailErrorTipView.setText(strId);
        safemailVerifyCodeEdit.setBackgroundResource(ResourceHelper.getIdentifier(this,
                "drawable", "edite_background_error"));
        hasInputError = true;
    }
    
    /**
     * Phone counterpart of showSafemailError; clearPhoneError reverses it.
     */
    private void showPhoneError(int strId) {
        phoneErrorTipView.setVisibility(TextView.VISIBLE);
        phoneErrorTipView.setText(strId);
        phoneVerifyCodeEdit.setBackgroundResource(ResourceHelper.getIdentifier(this,
                "drawable", "edite_background_error"));
        hasInputError = true;
    }
    
    /**
     * Besides building the title, this is the only place subAccount and isPhoneBinding are set. It
     * uses the same "@" test as onCreate: an "@" means email binding, and anything else means
     * phone binding.
     */
    @Override
    public final String getActivityTitle() {
        subAccount = getIntent().getStringExtra("subAccount");
        String title = "";
        if (subAccount.contains("@")) {
            isPhoneBinding = false;
            title = getString(ResourceHelper.getResourceId(this, "string",
                    "com_lenovo_lsf_bind_email"));
        } else {
            isPhoneBinding = true;
            title = getString(ResourceHelper.getResourceId(this, "string",
                     "com_lenovo_lsf_bind_phone"));
        }
        return title;
    }
    
    /**
     * Request code passed to requestPermissions in onCreate and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQ_CODE_RESD_SMS = 107;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_RESD_SMS:
                // OK, the permission has been granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	if (smsCodeReader == null) {
                        smsCodeReader = new SmsCodeReader(this, new SmsCodeListener(this, (byte) 0));
                    }
                } else {
                    // User refused to grant,.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                        boolean accept = DeviceHelper2.requestPermission(this, Manifest.permission.READ_SMS,REQ_CODE_RESD_SMS);
                        if (!accept) {
                            DialogUtil.showDialog(
                                    this,
                                    null,
                                    ResourceHelper.getIdentifier(this, "string",
                                            "no_such_permission_sms"),
                                    null,
                                    -1,
                                    ResourceHelper.getIdentifier(this, "string",
                                            "lenovouser_btn_ok"), true, null, true);
                        }
                    }
                }
                break;
            // Other request codes are handed to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Helpers used by the tasks, handlers and text watchers of this screen.

    static void showPhoneErrorFor(SetSafemailOrBindPhoneNumConfirmActivity activity, int strId) {
        activity.showPhoneError(strId);
    }

    /**
     * Resets to 60 and returns that same 60, not the previous value.
     */
    static int resetCountdown(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.countdownSeconds = 60;
        return 60;
    }

    static void showSafemailErrorFor(SetSafemailOrBindPhoneNumConfirmActivity activity, int strId) {
        activity.showSafemailError(strId);
    }

    /**
     * Each clear helper nulls one field and returns null; resetting the field is what lets the
     * start methods, startBindTask and requestVerifyCode create a fresh object next time.
     */
    static PhoneCountdownTask clearPhoneCountdownTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.phoneCountdownTask = null;
        return null;
    }

    static Timer clearPhoneTimer(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.phoneTimer = null;
        return null;
    }

    static EmailCountdownTask clearEmailCountdownTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.emailCountdownTask = null;
        return null;
    }

    static Timer clearEmailTimer(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.emailTimer = null;
        return null;
    }

    /**
     * Reverses showSafemailError: the flag goes off, and the tip is hidden as INVISIBLE so it
     * keeps its space. The field returns to the focus background.
     */
    static void clearSafemailError(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.hasInputError = false;
        activity.safemailErrorTipView.setVisibility(View.INVISIBLE);
        activity.safemailVerifyCodeEdit.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                "edite_background_focus"));
    }

    /**
     * Phone counterpart of clearSafemailError, with the same three steps.
     */
    static void clearPhoneError(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.hasInputError = false;
        activity.phoneErrorTipView.setVisibility(View.INVISIBLE);
        activity.phoneVerifyCodeEdit.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                "edite_background_focus"));
    }

    static BindTask clearBindTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.bindTask = null;
        return null;
    }

    static GetCodeTask clearGetCodeTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activity.getCodeTask = null;
        return null;
    }

    // what == 0: countdown running; otherwise resending is allowed again
    static void updatePhoneResendView(SetSafemailOrBindPhoneNumConfirmActivity activity, Message message) {
        if (message.what == 0) {
            activity.phoneRegetCodeView.setTextColor(Color.parseColor("#2196F3"));
            activity.phoneRegetCodeView.setText(activity.resendText + "(" + activity.countdownSeconds + ")");
            activity.phoneRegetCodeView.setClickable(false);
            activity.phoneRegetCodeView.setEnabled(false);
        } else {
            activity.phoneRegetCodeView.setTextColor(Color.parseColor("#ffffff"));
            activity.phoneRegetCodeView.setText(activity.resendText);
            activity.phoneRegetCodeView.setClickable(true);
            activity.phoneRegetCodeView.setEnabled(true);
        }
    }

    // what == 0: countdown running; otherwise resending is allowed again
    static void updateSafemailResendView(SetSafemailOrBindPhoneNumConfirmActivity activity, Message message) {
        if (message.what == 0) {
            activity.safemailRegetCodeView.setTextColor(Color.parseColor("#2196F3"));
            activity.safemailRegetCodeView.setEnabled(false);
            activity.safemailRegetCodeView.setClickable(false);
            activity.safemailRegetCodeView.setText(activity.resendText + "(" + activity.countdownSeconds + ")");
        } else {
            activity.safemailRegetCodeView.setTextColor(Color.parseColor("#ffffff"));
            activity.safemailRegetCodeView.setEnabled(true);
            activity.safemailRegetCodeView.setClickable(true);
            activity.safemailRegetCodeView.setText(activity.resendText);
        }
    }
}
