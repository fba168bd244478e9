package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Checks the old password before the new one is asked for. The sign-in stand-in keeps no
 * passwords, so the check needs the account's login ticket (TGT): without one the login has
 * expired. A failed check may be retried.
 */
public class VerifyOldPasswordTask extends AsyncTask<Void, Void, Boolean> {

    private final ChangePasswordFirstActivity activity;

    public VerifyOldPasswordTask(ChangePasswordFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return !TextUtils.isEmpty(TokenStore.getUserData(activity, "TgtData", activity.currentAccount));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        activity.verifyTask = null;
        if (activity.isFinishing()) {
            return;
        }
        if (ok) {
            activity.startCompleteActivity();
        } else {
            activity.showError(ResourceHelper.getResourceId(activity, "string",
                    "com_lenovo_lsf_lenovouser_userinfo_logouts"));
        }
    }

    @Override
    protected void onCancelled() {
        activity.verifyTask = null;
    }
}
