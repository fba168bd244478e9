package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;

/**
 * Links a QQ or Sina account to the signed-in account. The links are kept with the local account;
 * the login ticket (TGT) of the account must be present. The result goes to the screen's handler.
 */
public class ThirdBindThread extends Thread {

    private final BindThirdActivity activity;
    private final String accountType;

    public ThirdBindThread(BindThirdActivity activity, String accountType) {
        this.activity = activity;
        this.accountType = accountType;
    }

    @Override
    public void run() {
        String tgt = TokenStore.getUserData(activity, "TgtData", activity.username);
        boolean ok = !TextUtils.isEmpty(tgt);
        if (ok) {
            activity.getSharedPreferences(AccountStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean("third_bind_" + accountType, true)
                    .apply();
        }
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(ok ? ActivityHandler.BOUND : ActivityHandler.FAILED);
        }
    }
}
