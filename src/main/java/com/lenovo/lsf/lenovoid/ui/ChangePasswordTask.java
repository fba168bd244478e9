/*
 * Sends the password change in the background. The new password is read from the field before the
 * task runs, the old one comes from the screen's password field, and the request is authorised by
 * the account's stored ticket. An empty old password or a missing ticket fails without a request.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Changes the password of the account with the sign-in service (old password from the first step,
 * new one from the field). Needs the account's login ticket; on success the screen closes with
 * result 4, which also closes the first step.
 */
public class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {

    private final ChangePasswordCompleteActivity activity;
    private String newPassword;

    public ChangePasswordTask(ChangePasswordCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Read in onPreExecute because views are accessed on the UI thread.
        newPassword = activity.passwordEdit.getText().toString();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (TextUtils.isEmpty(activity.password)) {
            return false;
        }
        String tgt = TokenStore.getUserData(activity, "TgtData", activity.account);
        return !TextUtils.isEmpty(tgt) && AccountService.ok(AccountService.call("password", "tgt", tgt,
                "old", activity.password, "new", newPassword));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Cleared before the finishing check so the screen's task slot is free in every outcome;
        // onCancelled does the same.
        activity.changeTask = null;
        if (activity.isFinishing()) {
            return;
        }
        if (ok) {
            ToastUtil.showToast(activity, "com_lenovo_lsf_string_change_password_success");
            activity.setResult(4);
            activity.finish();
        } else {
            // Every failure, whether a missing ticket or a refused change, shows this same
            // logged-out message.
            activity.showError(ResourceHelper.getResourceId(activity, "string",
                    "com_lenovo_lsf_lenovouser_userinfo_logouts"));
        }
    }

    @Override
    protected void onCancelled() {
        activity.changeTask = null;
    }
}
