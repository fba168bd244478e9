/*
 * doInBackground reads tgt and password straight from the activity's fields, so both must be set
 * before execute. onPostExecute clears the activity's task reference first, then calls
 * startRealmTask on success and posts the logged-out message otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Sets the password of the signed-in account with the sign-in service, authorised by its login
 * ticket (TGT). Without a ticket the login has expired; with one the realm ticket is renewed next
 * (RealmFetchTask).
 */
public class TgtLoginTask extends AsyncTask<Void, Void, Boolean> {

    private final SetPasswordActivity activity;

    public TgtLoginTask(SetPasswordActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // An empty ticket or password gives false without a service call, and a failed reply is
        // shown with the same logged-out message.
        return !TextUtils.isEmpty(activity.tgt) && !TextUtils.isEmpty(activity.password)
                && AccountService.ok(AccountService.call("password", "tgt", activity.tgt, "new", activity.password));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        SetPasswordActivity.clearTgtTask(activity);
        if (activity.isFinishing()) {
            return;
        }
        if (ok) {
            SetPasswordActivity.startRealmTask(activity);
        } else {
            SetPasswordActivity.postError(activity, ResourceHelper.getIdentifier(activity, "string",
                    "com_lenovo_lsf_lenovouser_userinfo_logouts"));
        }
    }

    @Override
    protected void onCancelled() {
        SetPasswordActivity.clearTgtTask(activity);
    }
}
