/*
 * Fetches the account's details in the background using the stored login ticket. On the UI thread
 * it then stores them on the account page and shows or hides the activate button. LoadingTask
 * clears the page's field for this task and skips the result when the page is finishing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;
import android.view.View;

import com.lenovo.lsf.lenovoid.model.AccountInfo;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;

import org.json.JSONObject;

/**
 * Loads the account details: the bound deputy account (phone or email) and whether the account
 * still has to be activated, as the sign-in service keeps them.
 */
public class InfoTask extends LoadingTask<AccountInfo> {

    /**
     * Set in doInBackground and read in onLoaded; AsyncTask runs the two in that order.
     */
    private boolean activated;

    public InfoTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected AccountInfo doInBackground(Void... params) {
        // With no signed-in user no request is made, and the null result makes onLoaded do
        // nothing.
        if (AccountStore.getUserId(activity) == null) {
            return null;
        }
        JSONObject info = AccountService.call("info", "tgt", AccountStore.getTgt(activity));
        if (!AccountService.ok(info)) {
            return null;
        }
        // A bound phone is preferred; the email is used only when no phone comes back.
        String deputy = info.optString("safePhone");
        if (TextUtils.isEmpty(deputy)) {
            deputy = info.optString("safeMail");
        }
        activated = info.optBoolean("activated");
        // When neither a phone nor an email is bound, the AccountInfo holds a null bind info.
        return new AccountInfo(TextUtils.isEmpty(deputy) ? null : new AccountInfo.BindInfo(deputy));
    }

    @Override
    void release() {
        AccountInfoActivity.clearInfoTask(activity);
    }

    @Override
    void onLoaded(AccountInfo info) {
        if (info == null) {
            return;
        }
        activity.accountInfo = info;
        // This flag and accountInfo change only on a successful fetch; a failed one leaves the
        // earlier values.
        activity.deputyFetched = true;
        if (activity.activateButton != null) {
            activity.activateButton.setVisibility(activated ? View.GONE : View.VISIBLE);
        }
    }
}
