/*
 * Started with execute(account): doInBackground chains three checks with && so that a bad number
 * skips the network test and no network skips the service call, each ending as false.
 * onPostExecute, on the UI thread, first drops the activity's reference to this task. Then, unless
 * the activity is closing, it either toasts and resets the SMS reader, or toasts the failure,
 * cancels resendCountdown and frees the resend button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Has the sign-in service send the activation SMS for the phone account; a bad number or no network
 * stops the countdown and frees the resend button.
 */
public class SendCodeTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    private final ActivationbyPhoneActivity activity;

    public SendCodeTask(ActivationbyPhoneActivity context, ActivationbyPhoneActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... accounts) {
        // execute() with no argument yields false rather than an index error.
        return accounts.length > 0 && PasswordValidator.isValidPhoneNumber(accounts[0])
                && NetworkUtil.isNetworkAvailable(context)
                && AccountService.ok(AccountService.call("code", "kind", "sms", "to", accounts[0]));
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // Cleared before the finishing check, so a closing activity never keeps a finished task;
        // onCancelled does the same for a cancelled one.
        ActivationbyPhoneActivity.clearSendCodeTask(activity);
        if (activity.isFinishing()) {
            return;
        }
        if (sent) {
            ToastUtil.showToast(context, "com_lenovo_lsf_string_verifycode_sent");
            if (activity.smsCodeReader != null) {
                // Resetting moves the reader's start time to now, so codes from SMS received
                // before this send are ignored.
                activity.smsCodeReader.reset();
            }
        } else {
            ToastUtil.showErrorToast(context, "lenovouser_register_sendfailure");
            if (activity.resendCountdown != null) {
                activity.resendCountdown.cancel();
            }
            ActivationbyPhoneActivity.resetResendButton(activity);
        }
    }

    @Override
    protected void onCancelled() {
        ActivationbyPhoneActivity.clearSendCodeTask(activity);
    }
}
