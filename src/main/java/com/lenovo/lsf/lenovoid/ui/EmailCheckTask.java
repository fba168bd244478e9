/*
 * Runs the email check off the UI thread through the static check method. check returns 0 when
 * binding may go on, or else the string ID of the error to show. A non-zero result is shown on the
 * email field unless the screen is finishing. The task reference is cleared both on completion and
 * on cancel.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Checks that the safe email to bind is free: it must not be an account used on this device
 * (including the current one) and the account's login ticket must be present.
 */
public class EmailCheckTask extends AsyncTask<Void, Void, Integer> {

    private final SetSafemailOrBindPhoneNumActivity activity;

    public EmailCheckTask(SetSafemailOrBindPhoneNumActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return check(activity, activity.safemailAddress);
    }

    @Override
    protected void onPostExecute(Integer messageId) {
        SetSafemailOrBindPhoneNumActivity.clearEmailCheckTask(activity);
        if (messageId != 0 && !activity.isFinishing()) {
            SetSafemailOrBindPhoneNumActivity.callShowSafemailError(activity, messageId);
        }
    }

    @Override
    protected void onCancelled() {
        SetSafemailOrBindPhoneNumActivity.clearEmailCheckTask(activity);
    }

    /** 可以绑定时为 0，否则为错误提示的字符串 ID */
    static int check(SetSafemailOrBindPhoneNumActivity activity, String account) {
        // The ticket test comes first, so a logged-out user sees that message whatever the address
        // is.
        if (TextUtils.isEmpty(activity.tgtData)) {
            return ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_lenovouser_userinfo_logouts");
        }
        // A null address passes; only the stored-account and current-account checks can reject an
        // address.
        if (account == null) {
            return 0;
        }
        // Case is ignored, and the stored-account loop runs first, so if the current account is
        // stored the already-exists message wins over the is-current one.
        for (String used : TokenStore.getAccountNames(activity)) {
            if (used.equalsIgnoreCase(account)) {
                return ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_string_account_already_exists");
            }
        }
        if (account.equalsIgnoreCase(activity.currentAccount)) {
            return ResourceHelper.getResId(activity, "string", "com_lenovo_lsf_string_account_is_current");
        }
        return 0;
    }
}
