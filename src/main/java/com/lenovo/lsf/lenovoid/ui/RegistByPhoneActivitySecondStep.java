/*
 * Runs the second step of phone registration: it shows the number passed in the intent, reads an
 * SMS verify code and a new password, and submits them. onCreate creates an SmsReader when
 * READ_SMS is available; on API 23+ it asks for the permission, and onRequestPermissionsResult
 * finishes the setup once it is granted. onCreate also disables the resend button and starts a
 * ResendCountdownThread. Resend clicks run one SendCodeTask2 at a time, and commit clicks check
 * code, then password, then network before starting one SubmitTask. The static helpers let
 * watchers, tasks and the thread reset the resend button, the dialog and task references, and the
 * error message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DeviceHelper2;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSettingUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.SmsHelper;

public class RegistByPhoneActivitySecondStep extends BaseActivity
        implements android.view.View.OnClickListener {

    TextView resendButton;
    TextView errorMessage;
    Button commitButton;
    /**
     * Request code used for READ_SMS. Being a final field set to a constant, it can serve as a
     * case label in onRequestPermissionsResult.
     */
    private final int smsPermissionCode = 115;
    boolean isCountingDown = false;
    private TextView phoneText;
    ImageView passwordVisibleIcon;
    EditText passwordEdit;
    EditText verifyCodeEdit;
    String previousCode;
    SmsReader smsReader;
    String phoneNumber;
    RelativeLayout passwordLayout;
    private String currentAccount;
    String resendText = null;
    private RelativeLayout titleLayout;
    SmsHelper smsHelper;
    /**
     * Non-null while a code request is pending. startSendCode creates a task only when this is
     * null, and resetResendButton clears it.
     */
    SendCodeTask2 sendCodeTask;
    ProgressDialog progressDialog;
    /**
     * Non-null while a submission is pending. A commit click starts a new one only after
     * clearSubmitTask or dismissProgressDialog resets this.
     */
    SubmitTask submitTask;
    private String verifyCode;
    private String password;
    private String rid;
    private String appPackageName;
    boolean hasError = false;

    public RegistByPhoneActivitySecondStep() {

    }

    // Entry points for the listeners, tasks and threads that belong to this screen.
    static void reportFieldError(RegistByPhoneActivitySecondStep step, int messageId, int fieldType) {
        step.showFieldError(messageId, fieldType);
    }

    /**
     * Restores the resend label, re-enables the button and clears sendCodeTask, so the next tap
     * can request a new code.
     */
    static void resetResendButton(RegistByPhoneActivitySecondStep step) {
        step.resendButton.setText(step.getString(ResourceHelper.getResIdentifier(step, "string",
                "com_lenovo_lsf_string_send_again")));
        step.resendButton.setEnabled(true);
        step.sendCodeTask = null;
    }

    /**
     * Requires progressDialog to be non-null, because dismiss is called without a check. It also
     * clears submitTask, so a later commit can submit again.
     */
    static void dismissProgressDialog(RegistByPhoneActivitySecondStep step) {
        step.progressDialog.dismiss();
        step.progressDialog = null;
        step.submitTask = null;
    }

    static ProgressDialog clearProgressDialog(RegistByPhoneActivitySecondStep step) {
        step.progressDialog = null;
        return null;
    }

    static SubmitTask clearSubmitTask(RegistByPhoneActivitySecondStep step) {
        step.submitTask = null;
        return null;
    }

    static void hideErrorMessage(RegistByPhoneActivitySecondStep step) {
        step.errorMessage.setVisibility(View.INVISIBLE);
        step.hasError = false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (shouldFinish()) {
            finish();
        }
        setContentView(getLayoutId("com_lenovo_lsf_activity_regist_by_phone_step2"));
        resendText = getString(ResourceHelper.getResIdentifier(this, "string",
                "com_lenovo_lsf_string_resend"));
        Intent i = getIntent();
        // This number is displayed, used for resending codes and passed to SubmitTask.
        currentAccount = i.getStringExtra("current_account");
        rid = i.getStringExtra("rid");
        appPackageName = i.getStringExtra("appPackageName");

        verifyCodeEdit = (EditText) findViewById(getViewId("verify_code_etext"));
        passwordEdit = (EditText) findViewById(getViewId("et_set_pwd_newpwd"));
        passwordLayout = (RelativeLayout) findViewById(getViewId("re_password"));
        passwordVisibleIcon = (ImageView) findViewById(
                getViewId("iv_set_pwd_visible_password"));

        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));

        phoneText = (TextView) findViewById(getViewId("phone_send"));
        phoneText.setText(currentAccount);

        resendButton = (TextView) findViewById(getViewId("resend_btn"));
        resendButton.setOnClickListener(this);

        commitButton = (Button) findViewById(getViewId("commit_btn"));
        commitButton.setOnClickListener(this);

        errorMessage = (TextView) findViewById(getViewId("error_msg"));

        // On API 23+ READ_SMS needs a runtime grant. If the grant is missing, the reader is
        // created later in onRequestPermissionsResult instead of here.
        if (smsReader == null) {
            if (Build.VERSION.SDK_INT >= 23) {
                int readSmsPermission =
                        checkSelfPermission(Manifest.permission.READ_SMS);
                if (readSmsPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_SMS},
                            smsPermissionCode);
                } else {
                    smsReader = new SmsReader(this,
                            new SmsCodeCallback2(this));
                }
            } else {
                // Below API 23 the permission is granted at install, so the reader is created at
                // once.
                smsReader = new SmsReader(this, new SmsCodeCallback2(this));
            }
        }
        smsHelper = new SmsHelper(this);

        LenovoSetBean bean = LenovoSettingUtils
                .loadLenovoSetBean(RegistByPhoneActivitySecondStep.this);
        if (bean != null) {
            if (bean.actionbar_color == null) {
                LenovoSettingUtils.setViewBackgroundColor(titleLayout,
                        bean.default_color);
                LenovoSettingUtils.setStatusBarColor(
                        RegistByPhoneActivitySecondStep.this,
                        bean.default_color);
            } else {
                LenovoSettingUtils.setStatusBarColor(
                        RegistByPhoneActivitySecondStep.this,
                        bean.actionbar_color);
                LenovoSettingUtils.setViewBackgroundColor(titleLayout,
                        bean.actionbar_color);
            }

            if (bean.text_color == null) {
                LenovoSettingUtils.setTextColor(resendButton,
                        bean.default_color);
            } else {
                LenovoSettingUtils.setTextColor(resendButton,
                        bean.text_color);
            }

            if (bean.select_button_drawable == null) {
                LenovoSettingUtils.setButtonBackground(commitButton,
                        RegistByPhoneActivitySecondStep.this,
                        "drawable",
                        bean.default_button_drawable);
            } else {
                LenovoSettingUtils.setButtonBackground(commitButton,
                        RegistByPhoneActivitySecondStep.this,
                        "drawable",
                        bean.select_button_drawable);
            }

        }


        // The resend button starts disabled; the countdown thread created below is given this
        // activity.
        resendButton.setEnabled(false);
        verifyCodeEdit.addTextChangedListener(
                new SecondStepCodeWatcher(this));
        passwordEdit.addTextChangedListener(
                new SecondStepPasswordWatcher(this));
        passwordVisibleIcon.setOnClickListener(
                new PasswordVisibilityListener(this));

        ResendCountdownThread resendCountdownThread = new ResendCountdownThread(
                this);
        resendCountdownThread.start();
    }

    @Override
    public final void handleClick(View v) {
        super.handleClick(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final String getTitleText() {
        return getString(getStringId("string_title_regist_by_phone"));
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending code request, stops the SMS reader and dismisses any open dialog
        // before the activity is destroyed.
        if (sendCodeTask != null) {
            sendCodeTask.cancel(false);
            sendCodeTask = null;
        }
        if (smsReader != null) {
            smsReader.stop();
            smsReader = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    final void startSendCode() {
        // Clears old error text even when a request is already pending and no new task is started.
        errorMessage.setText("");
        if (sendCodeTask == null) {
            sendCodeTask = new SendCodeTask2(this);
            sendCodeTask.execute(currentAccount);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("resend_btn")) {
            startSendCode();
        } else if (id == getViewId("commit_btn")) {
            // The password is trimmed but the verify code is not, so " abc123 " is submitted as
            // "abc123".
            verifyCode = verifyCodeEdit.getText().toString();
            password = passwordEdit.getText().toString().trim();
            boolean isLegal = true;
            // The checks run in order and stop at the first failure: code empty, code format,
            // password empty, password format, then network.
            if (TextUtils.isEmpty(verifyCode)) {
                isLegal = false;
                showFieldError(
                        getStringId("error_empty_verycode"),
                        SecondStepErrorType.VERIFY_CODE);
            } else if (!PasswordValidator.isValidVerifyCode(verifyCode)) {
                isLegal = false;
                showFieldError(getStringId("string_captcha_pattern_is_wrong"),
                        SecondStepErrorType.VERIFY_CODE);
            } else if (TextUtils.isEmpty(password)) {
                isLegal = false;
                showFieldError(getStringId("string_password_is_empty"),
                        SecondStepErrorType.PASSWORD);
            } else if (!PasswordValidator.isValidPassword(password)) {
                isLegal = false;
                showFieldError(
                        getStringId("string_password_pattern_is_wrong"),
                        SecondStepErrorType.PASSWORD);
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                isLegal = false;
                showToast(ResourceHelper.getResIdentifier(this, "string",
                        "com_lenovo_lsf_string_no_net_work"));
            }

            if (isLegal) {
                // The first commit builds and shows the dialog; later commits re-show it until one
                // of the helpers clears the reference.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showProgressDialog(getBaseContext(), progressDialog,
                            getString(ResourceHelper.getResIdentifier(this, "string",
                                    "com_lenovo_lsf_string_is_registing")));
                }else {
                    progressDialog.show();
                }

                if (submitTask == null) {
                    submitTask = new SubmitTask(this);
                    // The area code comes from a string resource, not from user input.
                    submitTask.submit(currentAccount, verifyCode, getString(
                            getStringId("phone_area_code")),
                            rid, appPackageName, password);
                }

            }
        }
    }

    /**
     * A fieldType that is neither VERIFY_CODE nor PASSWORD still shows the message and sets
     * hasError, but moves focus nowhere and changes no background.
     */
    private void showFieldError(final int messageId, final int fieldType) {
        if (fieldType == SecondStepErrorType.VERIFY_CODE) {
            verifyCodeEdit.requestFocus();
            verifyCodeEdit.setBackgroundResource(
                    ResourceHelper.getResId(this, "drawable",
                            "edite_background_error"));
        } else if (fieldType == SecondStepErrorType.PASSWORD) {
            passwordEdit.requestFocus();
            passwordLayout
                    .setBackgroundResource(ResourceHelper.getResId(this,
                            "drawable", "edite_background_error"));
        }
        errorMessage.setText(messageId);
        errorMessage.setVisibility(View.VISIBLE);
        hasError = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case smsPermissionCode:
                // An empty grantResults array, as when the request is interrupted, is handled the
                // same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Creates the reader only if none exists, so repeated grants do not create a
                    // second one.
                    if (smsReader == null) {
                        smsReader = new SmsReader(
                                RegistByPhoneActivitySecondStep.this,
                                new SmsCodeCallback2(
                                        RegistByPhoneActivitySecondStep.this));
                    }
                } else {
                    // Acts only when the system says a rationale should be shown. If
                    // DeviceHelper2.requestPermission returns false, a confirm dialog explains the
                    // missing SMS permission; otherwise the denial passes silently.
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.READ_SMS)) {
                        if (!DeviceHelper2.requestPermission(this,
                                Manifest.permission.READ_SMS,
                                smsPermissionCode)) {
                            DialogUtil.showConfirmDialog(
                                    RegistByPhoneActivitySecondStep.this,
                                    null,
                                    ResourceHelper.getResId(
                                            RegistByPhoneActivitySecondStep.this,
                                            "string", "no_such_permission_sms"),
                                    null, -1, ResourceHelper.getResId(this,
                                            "string", "lenovouser_btn_ok"),
                                    true, null,
                                    true);
                        }
                    }
                }
                break;
            default:
                // Request codes other than READ_SMS go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

}
