package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ThirdSignIn;

/**
 * Links a QQ or Sina account to the signed-in account: the third party's sign-in hands a token for
 * the account signed in on it (the same name here), and the sign-in service links it to the account
 * of the login ticket (TGT). The result goes to the screen's handler.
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
        boolean ok = !TextUtils.isEmpty(tgt) && AccountService.ok(AccountService.call("third/bind", "tgt", tgt,
                "provider", accountType, "token", ThirdSignIn.token(accountType, activity.username)));
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(ok ? ActivityHandler.BOUND : ActivityHandler.FAILED);
        }
    }
}
