package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.lsf.lenovoid.model.AccountInfo;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;

/**
 * Loads the account details: the bound deputy account (phone or email) and whether the account
 * still has to be activated. The details are kept with the local account.
 */
public class InfoTask extends LoadingTask<AccountInfo> {

    private boolean activated;

    public InfoTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected AccountInfo doInBackground(Void... params) {
        if (AccountStore.getUserId(activity) == null) {
            return null;
        }
        SharedPreferences sp = activity.getSharedPreferences(AccountStore.PREFS_NAME, Context.MODE_PRIVATE);
        String deputy = sp.getString("deputy_account", null);
        activated = sp.getBoolean("account_activated", true);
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
        activity.deputyFetched = true;
        if (activity.activateButton != null) {
            activity.activateButton.setVisibility(activated ? View.GONE : View.VISIBLE);
        }
    }
}
