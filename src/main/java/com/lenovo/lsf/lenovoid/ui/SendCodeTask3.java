/*
 * The account given to execute decides the channel: one containing "@" is checked as an email and
 * sent with kind "mail", anything else is checked as a phone number and sent with kind "sms".
 * Success toasts and calls startCountdown; every failure, including a malformed account or no
 * network, posts the same send-failure error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Sends the rename code to the new account again (execute(newAccount)) and restarts the
 * countdown. The sign-in service sends it.
 */
public class SendCodeTask3 extends AsyncTask<String, Void, Boolean> {

    private final UpdateAccountNameActivityStepThird activity;

    public SendCodeTask3(UpdateAccountNameActivityStepThird activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... accounts) {
        // An empty argument list gives null, which makes valid false; the && chain then stops
        // before contains is called on it in the service call.
        String account = accounts.length > 0 ? accounts[0] : null;
        boolean valid = account != null
                && (account.contains("@") ? PasswordValidator.isValidEmail(account) : PasswordValidator.isValidPhone(account));
        return valid && NetworkUtil.isNetworkAvailable(activity) && AccountService.ok(AccountService.call("code",
                "kind", account.contains("@") ? "mail" : "sms", "to", account));
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // Cleared first, so even a closing activity drops its reference; onCancelled does the
        // same.
        UpdateAccountNameActivityStepThird.clearSendCodeTask(activity);
        if (activity.isFinishing()) {
            return;
        }
        if (sent) {
            ToastUtil.showToast(activity, "com_lenovo_lsf_string_verifycode_sent");
            activity.startCountdown();
        } else {
            UpdateAccountNameActivityStepThird.postError(activity,
                    ResourceHelper.getIdentifier(activity, "string", "lenovouser_register_sendfailure"));
        }
    }

    @Override
    protected void onCancelled() {
        UpdateAccountNameActivityStepThird.clearSendCodeTask(activity);
    }
}
