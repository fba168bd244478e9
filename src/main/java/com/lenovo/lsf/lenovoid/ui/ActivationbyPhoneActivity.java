/*
 * Collects an SMS verification code for the account named in the current_account extra and submits
 * it. onCreate disables the resend button and starts a ResendCountdown and a SendCodeTask. It also
 * sets up an SmsCodeReader, asking for READ_SMS first on API 23 and up. Sending and verifying each
 * run one task at a time: requestSmsCode and the activate click start a task only while its field
 * is null, and the static clear and reset helpers free those fields for a resend or retry. The
 * screen finishes whenever it stops.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

public class ActivationbyPhoneActivity extends Activity implements View.OnClickListener {

    String resendText = null;

    Button resendButton;

    private TextView activateButton;

    EditText codeInput;

    Dialog progressDialog;

    private String accountName;

    private String verifyCode;

    private VerifyCodeTask verifyTask;

    SendCodeTask sendCodeTask;

    SmsCodeReader smsCodeReader;

    ResendCountdown resendCountdown;

    /**
     * A final int initialised with a constant is a compile-time constant, which lets
     * onRequestPermissionsResult use it as a case label.
     */
    private final int requestCode = 110;

    static SendCodeTask clearSendCodeTask(ActivationbyPhoneActivity activity) {
        activity.sendCodeTask = null;
        return null;
    }

    /** Called by VerifyCodeTask when it ends or is cancelled, so another verification can start. */
    static void clearVerifyTask(ActivationbyPhoneActivity activity) {
        activity.verifyTask = null;
    }

    /**
     * Restores the send-again label and re-enables the button, and clears sendCodeTask so the next
     * resend click can send a code.
     */
    static void resetResendButton(ActivationbyPhoneActivity activity) {
        activity.resendButton.setText(activity.getString(ResourceHelper.getResourceId(activity, "string",
                "com_lenovo_lsf_string_send_again")));
        activity.resendButton.setEnabled(true);
        activity.sendCodeTask = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceHelper.getIdentifier(this, "layout", "activity_ac_phone"));

        // retrieve intent extras
        accountName = getIntent().getStringExtra("current_account");
        resendText = getString(ResourceHelper.getResourceId(this, "string", "com_lenovo_lsf_string_resend"));
        progressDialog = new ProgressDialog(this);
        ((TextView) findViewById(ResourceHelper.getResourceId(this, "id", "ac_name_phone"))).setText(accountName);
        codeInput = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "ac_verify_code_etext"));
        resendButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "ac_resend_btn"));
        // Kept disabled until resetResendButton re-enables it, so the user cannot request another
        // code at once.
        resendButton.setEnabled(false);
        resendButton.setOnClickListener(this);
        TextView cancelButton = (TextView) findViewById(ResourceHelper.getResourceId(this, "id", "ac_cancel"));
        cancelButton.setOnClickListener(this);
        activateButton = (TextView) findViewById(ResourceHelper.getResourceId(this, "id", "ac_active"));
        activateButton.setOnClickListener(this);
        if(smsCodeReader == null) {
            SmsCodeCallback callback = new SmsCodeCallback(this);
            smsCodeReader = new SmsCodeReader(this, callback);
        }
        // From API 23, READ_SMS is a runtime permission; without it, the request is made and the
        // reader is created in onRequestPermissionsResult instead.
        if (Build.VERSION.SDK_INT >= 23) {
            if(checkSelfPermission(Manifest.permission.READ_SMS) !=
                    PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, requestCode);
            }else{
                SmsCodeCallback callback = new SmsCodeCallback(this);
                smsCodeReader = new SmsCodeReader(this, callback);
            }
        }else{
            SmsCodeCallback callback = new SmsCodeCallback(this);
            smsCodeReader = new SmsCodeReader(this, callback);
        }
        resendCountdown = new ResendCountdown(this);
        resendCountdown.start();
        // The first code is requested right away, while the countdown runs.
        requestSmsCode();
        LenovoSetBean lenovoUiBean = LenovoSettingUtils.loadLenovoSetBean(this);
        if (lenovoUiBean != null) {
            if (lenovoUiBean.text_color == null) {
                LenovoSettingUtils.setTextColor(activateButton, lenovoUiBean.default_color);
            } else {
                LenovoSettingUtils.setTextColor(activateButton, lenovoUiBean.text_color);
            }
        }
    }

    /**
     * request system to send verification code via SMS
     */
    private void requestSmsCode() {
        // Ignored while a send is still pending, which stops duplicate SMS requests.
        if (sendCodeTask == null) {
            sendCodeTask = new SendCodeTask(this, this);
            sendCodeTask.execute(accountName);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog and countdown are stopped here so neither outlives the activity.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if(resendCountdown != null) {
            resendCountdown.cancel();
            resendCountdown = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(this, "id", "ac_resend_btn")) {
            // Restarts the countdown on each resend; the send itself is still skipped if an
            // earlier send is pending.
            resendCountdown.start();
            requestSmsCode();
        } else if (id == ResourceHelper.getResourceId(this, "id", "ac_cancel")) {
            finish();
        } else if (id == ResourceHelper.getResourceId(this, "id", "ac_active")) {
            verifyCode = codeInput.getText().toString();
            boolean pattern;
            // Checks run in order (empty, captcha pattern, network), each showing its own error
            // toast, and only a code passing all three is submitted.
            if (TextUtils.isEmpty(verifyCode)) {
                pattern = false;
                ToastUtil.showErrorToast(this, "error_empty_verycode");
            } else {
                pattern = PasswordValidator.isValidCaptcha(verifyCode);
                if (!pattern) {
                    ToastUtil.showErrorToast(this, "string_captcha_pattern_is_wrong");
                } else {
                    pattern = NetworkUtil.isNetworkAvailable(this);
                    if (!pattern) {
                        pattern = false;
                        ToastUtil.showErrorToast(this, "string_no_net_work");
                    }
                }
            }
            if (pattern) {
                verifyCode = codeInput.getText().toString();
                // One verification at a time: VerifyCodeTask clears verifyTask when it ends.
                if (verifyTask == null) {
                    // Receives the account name and the code as its two arguments.
                    verifyTask = new VerifyCodeTask(this);
                    verifyTask.execute(accountName, verifyCode);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCodes,
                                           String[] permissions, int[] grantResults) {
        switch (requestCodes){
            case requestCode:
                // On grant, a reader is created only if none exists yet.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(smsCodeReader == null) {
                        SmsCodeCallback callback = new SmsCodeCallback(this);
                        smsCodeReader = new SmsCodeReader(this, callback);
                    }
                }else {
                    // When a rationale applies, the code asks for SEND_SMS through DeviceHelper2;
                    // if that call returns false, it explains the missing permission in a dialog.
                    if(shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                        if(!DeviceHelper2.requestPermissionIfNeeded(this,
                                Manifest.permission.SEND_SMS, requestCode)){
                            DialogUtil.showMessageDialog(this, null,
                                    ResourceHelper.getIdentifier(this, "string", "no_such_permission_sms"),
                                    null,-1,ResourceHelper.getIdentifier(this, "string", "lenovouser_btn_ok"),
                                    true, null,true);
                        }
                    }
                }
                break;
            default:
                // Any other request code goes to the default handling.
                super.onRequestPermissionsResult(requestCodes, permissions, grantResults);
                break;
        }
    }
}
