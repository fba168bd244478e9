/*
 * submit passes newAccount, code and country code to execute; only the account and code reach the
 * service, and a null account gives false without a call. On success goToPasswordStep runs,
 * otherwise the wrong-code message is posted.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Checks the rename code with the sign-in service: submit(newAccount, code, country code); then the
 * password step opens, which sends the code again with the password.
 */
public class SubmitVerifyTask extends AsyncTask<String, Void, Boolean> {

    private final UpdateAccountNameActivityStepThird activity;

    public SubmitVerifyTask(UpdateAccountNameActivityStepThird activity, byte unused) {
        this.activity = activity;
    }

    public void submit(String newAccount, String code, String countryCode) {
        execute(newAccount, code, countryCode);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only a boolean comes back, so any failure, including no network, reaches the user as a
        // wrong code.
        return params[0] != null && AccountService.ok(AccountService.call("checkcode", "to", params[0],
                "code", params[1]));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (activity.isFinishing()) {
            return;
        }
        if (ok) {
            UpdateAccountNameActivityStepThird.goToPasswordStep(activity);
        } else {
            UpdateAccountNameActivityStepThird.postError(activity,
                    ResourceHelper.getIdentifier(activity, "string", "com_lenovo_lsf_string_verifycode_wrong"));
        }
    }
}
