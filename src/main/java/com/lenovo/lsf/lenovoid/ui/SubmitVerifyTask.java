package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Checks the rename code: submit(newAccount, code, country code). The stand-in takes any 6-digit
 * code; then the password step opens.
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
        return params[0] != null && PasswordValidator.isValidVerifyCode(params[1]);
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
