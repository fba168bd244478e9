/*
 * Confirms in the background that the sign-in service still accepts the stored login ticket before
 * the rename goes on. A good ticket hands off to the account check and leaves the progress dialog
 * open for that task to dismiss. A missing or refused ticket closes the dialog and shows the
 * logged-out message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * First request of the rename: the change is authorised by the current account's login ticket
 * (TGT), which the sign-in service must still take. With a valid ticket the new name is checked next
 * (CheckAccountTask); otherwise the login has expired.
 */
public class CaptchaTask extends AsyncTask<Void, Void, Boolean> {

    private final UpdateAccountNameActivityStepSecond activity;

    public CaptchaTask(UpdateAccountNameActivityStepSecond activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String tgt = TokenStore.getUserData(activity, "TgtData", activity.currentAccount);
        // An empty ticket short-circuits to false with no network call.
        return !TextUtils.isEmpty(tgt) && AccountService.ok(AccountService.call("info", "tgt", tgt));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // The task reference is cleared first, even when the screen is finishing, so the screen's
        // slot for this task is always freed.
        UpdateAccountNameActivityStepSecond.clearCaptchaTask(activity);
        if (activity.isFinishing()) {
            return;
        }
        if (ok) {
            UpdateAccountNameActivityStepSecond.startCheckAccountTask(activity);
            return;
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        UpdateAccountNameActivityStepSecond.clearProgressDialog(activity);
        UpdateAccountNameActivityStepSecond.postError(activity,
                ResourceHelper.getIdentifier(activity, "string", "com_lenovo_lsf_lenovouser_userinfo_logouts"));
    }

    @Override
    protected void onCancelled() {
        UpdateAccountNameActivityStepSecond.clearCaptchaTask(activity);
    }
}
