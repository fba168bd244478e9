/*
 * One AsyncTask serves both screens, and the constructor used decides every branch: exactly one of
 * the two activity fields is set and the other stays null. The background step returns OK, FAILED
 * or SAME_AS_ACCOUNT. The result handler for the matching screen drops that screen's reference to
 * the task before acting. Only the activation path shows a progress dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Verification codes, for two screens:
 * <ul>
 * <li>phone activation: execute(account, code): the sign-in service checks the activation code and
 * marks the account activated;</li>
 * <li>deputy binding: execute() has the sign-in service send a code to the new phone or email and
 * opens the confirmation screen, which reports back with result 6 on request 5.</li>
 * </ul>
 */
public class VerifyCodeTask extends AsyncTask<String, Void, Integer> {

    /**
     * Result codes passed from doInBackground to onPostExecute; they never leave this class.
     */
    private static final int OK = 0;
    private static final int FAILED = 1;
    private static final int SAME_AS_ACCOUNT = 2;

    private ActivationbyPhoneActivity activationActivity;
    private SetSafemailOrBindPhoneNumActivity bindActivity;
    private String subAccount;
    private boolean isPhone;

    public VerifyCodeTask(ActivationbyPhoneActivity activity) {
        this.activationActivity = activity;
    }

    public VerifyCodeTask(SetSafemailOrBindPhoneNumActivity activity, String subAccount, boolean isPhone) {
        this.bindActivity = activity;
        this.subAccount = subAccount;
        this.isPhone = isPhone;
    }

    @Override
    protected void onPreExecute() {
        if (activationActivity != null) {
            DialogUtil.showProgress(activationActivity, activationActivity.progressDialog,
                    activationActivity.getString(ResourceHelper.getIdentifier(activationActivity, "string",
                            "com_lenovo_lsf_string_verifying")));
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (activationActivity != null) {
            // params: account, code
            if (params.length < 2 || !AccountService.ok(AccountService.call("activate", "account", params[0],
                    "code", params[1]))) {
                return FAILED;
            }
            return OK;
        }
        if (subAccount == null || subAccount.equalsIgnoreCase(bindActivity.currentAccount)) {
            return SAME_AS_ACCOUNT;
        }
        // The checks stop at the first failure: format first, then network, then the send request,
        // so a malformed address or a missing connection never reaches the service. All three
        // failures give FAILED and the same send-failure message.
        boolean valid = isPhone ? PasswordValidator.isValidPhone(subAccount) : PasswordValidator.isValidEmail(subAccount);
        return valid && NetworkUtil.isNetworkAvailable(bindActivity) && AccountService.ok(AccountService.call("code",
                "kind", isPhone ? "sms" : "mail", "to", subAccount)) ? OK : FAILED;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (activationActivity != null) {
            onActivationResult(result);
        } else {
            onBindCodeResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        // Cancelling also releases the screen's reference to this task, so a new one can be
        // started.
        if (activationActivity != null) {
            ActivationbyPhoneActivity.clearVerifyTask(activationActivity);
        }
        if (bindActivity != null) {
            SetSafemailOrBindPhoneNumActivity.clearVerifyTask(bindActivity);
        }
    }

    private void onActivationResult(int result) {
        ActivationbyPhoneActivity a = activationActivity;
        // Cleared before anything else, so a retry after a wrong code can start a new task.
        ActivationbyPhoneActivity.clearVerifyTask(a);
        if (a.progressDialog != null) {
            a.progressDialog.dismiss();
        }
        if (result == OK) {
            ToastUtil.showToast(a, "com_lenovo_lsf_string_account_activated");
            a.finish();
        } else {
            ToastUtil.showErrorToast(a, "com_lenovo_lsf_string_verifycode_wrong");
        }
    }

    private void onBindCodeResult(int result) {
        SetSafemailOrBindPhoneNumActivity a = bindActivity;
        SetSafemailOrBindPhoneNumActivity.clearVerifyTask(a);
        // A screen that is already closing gets neither the next screen nor an error.
        if (a.isFinishing()) {
            return;
        }
        if (result == OK) {
            Intent intent = new Intent(a, SetSafemailOrBindPhoneNumConfirmActivity.class);
            intent.putExtra("subAccount", subAccount);
            intent.putExtra("currentAccount", a.currentAccount);
            // Request code 5 lets this screen recognise the confirmation screen's answer.
            a.startActivityForResult(intent, 5);
            return;
        }
        int message = ResourceHelper.getResId(a, "string", result == SAME_AS_ACCOUNT
                ? "com_lenovo_lsf_string_account_is_current" : "lenovouser_register_sendfailure");
        // The error appears under the phone field or the email field, matching the kind of address
        // being bound.
        if (isPhone) {
            SetSafemailOrBindPhoneNumActivity.callShowPhoneError(a, message);
        } else {
            SetSafemailOrBindPhoneNumActivity.callShowSafemailError(a, message);
        }
    }
}
