/*
 * Takes the name passed to execute and reduces the outcome to one of three codes. OK means a code
 * was sent. USED means the name matches the current account or an account stored on the device.
 * SEND_FAILED covers everything else. onPostExecute always closes the progress dialog, then either
 * opens the verification step or shows the matching error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Checks that the new account name is free (not an account used on this device, not the current
 * one) and has the sign-in service send its verification code, then opens the code step.
 */
public class CheckAccountTask extends AsyncTask<String, Void, Integer> {

    private static final int OK = 0;
    private static final int USED = 1;
    private static final int SEND_FAILED = 2;

    private final UpdateAccountNameActivityStepSecond activity;

    public CheckAccountTask(UpdateAccountNameActivityStepSecond activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... names) {
        // No argument, or a null one, counts as a failed send rather than an error.
        String name = names.length > 0 ? names[0] : null;
        if (name == null) {
            return SEND_FAILED;
        }
        if (name.equalsIgnoreCase(activity.currentAccount)) {
            return USED;
        }
        for (String used : TokenStore.getAccountNames(activity)) {
            if (used.equalsIgnoreCase(name)) {
                return USED;
            }
        }
        // A name containing "@" gets a mail code and anything else an SMS code; with no network
        // the result is SEND_FAILED and no request is made.
        return NetworkUtil.isNetworkAvailable(activity)
                && AccountService.ok(AccountService.call("code", "kind", name.contains("@") ? "mail" : "sms", "to", name))
                ? OK : SEND_FAILED;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The task reference is cleared before the finishing check so a later check can start.
        UpdateAccountNameActivityStepSecond.clearCheckAccountTask(activity);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        UpdateAccountNameActivityStepSecond.clearProgressDialog(activity);
        if (activity.isFinishing()) {
            return;
        }
        if (result == OK) {
            ToastUtil.showToast(activity, "com_lenovo_lsf_string_verifycode_sent");
            UpdateAccountNameActivityStepSecond.goToVerifyCodeStep(activity);
        } else {
            UpdateAccountNameActivityStepSecond.postError(activity, ResourceHelper.getIdentifier(activity, "string",
                    result == USED ? "com_lenovo_lsf_string_account_already_exists" : "lenovouser_register_sendfailure"));
        }
    }

    @Override
    protected void onCancelled() {
        UpdateAccountNameActivityStepSecond.clearCheckAccountTask(activity);
    }
}
