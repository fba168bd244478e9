/*
 * Asks for an activation mail for the email passed to execute and tells the user by toast whether
 * the request went out. The screen's task slot is cleared when the task finishes or is cancelled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Asks the sign-in service for the activation mail of an email account. The account is activated
 * from the link in that mail, not here; the screen only reports whether the request went out.
 */
public class MailActivationTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    private final ActivationbyMailActivity activity;

    public MailActivationTask(ActivationbyMailActivity context, ActivationbyMailActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... accounts) {
        // The checks run in order and stop at the first failure: an argument exists, the email is
        // valid, a network is available, then the "activationmail" call. Every one of these
        // failures looks the same to the user.
        return accounts.length > 0 && PasswordValidator.isValidEmail(accounts[0])
                && NetworkUtil.isNetworkAvailable(context)
                && AccountService.ok(AccountService.call("activationmail", "account", accounts[0]));
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // Freed before the toast. There is no finishing check here; the toast is shown through the
        // stored context either way.
        ActivationbyMailActivity.clearMailTask(activity);
        if (sent) {
            ToastUtil.showToast(context, "com_lenovo_lsf_string_activation_mail_sent");
        } else {
            ToastUtil.showErrorToast(context, "lenovouser_register_sendfailure");
        }
    }

    @Override
    protected void onCancelled() {
        ActivationbyMailActivity.clearMailTask(activity);
    }
}
