/*
 * Checks the old password in the background, then, back on the main thread, opens the next step or
 * shows an error. The ticket read in doInBackground is kept in a field so onPostExecute can tell
 * an expired login from a wrong password.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Checks the old password with the sign-in service before the new one is asked for; the check
 * needs the account's login ticket (TGT): without one the login has expired. A wrong password is
 * reported as such. A failed check may be retried.
 */
public class VerifyOldPasswordTask extends AsyncTask<Void, Void, Boolean> {

    private String tgt;

    private final ChangePasswordFirstActivity activity;

    public VerifyOldPasswordTask(ChangePasswordFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        tgt = TokenStore.getUserData(activity, "TgtData", activity.currentAccount);
        // An empty ticket skips the service call and returns false.
        return !TextUtils.isEmpty(tgt) && AccountService.ok(AccountService.call("checkpassword", "tgt", tgt,
                "password", activity.oldPassword));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Cleared first, before the finishing check, so the screen's reference is released on
        // every path and a retry can start a new task.
        activity.verifyTask = null;
        if (activity.isFinishing()) {
            return;
        }
        if (ok) {
            activity.startCompleteActivity();
        } else {
            activity.showError(ResourceHelper.getResourceId(activity, "string", TextUtils.isEmpty(tgt)
                    ? "com_lenovo_lsf_lenovouser_userinfo_logouts" : "com_lenovo_lsf_string_password_wrong"));
        }
    }

    @Override
    protected void onCancelled() {
        activity.verifyTask = null;
    }
}
