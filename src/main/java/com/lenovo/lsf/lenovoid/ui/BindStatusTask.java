package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountStore;

/**
 * Loads the real-name state of the account: the verified phone number is kept with the local
 * account (written by RealnameAuthTask) and shown masked, e.g. "138****0000".
 */
public class BindStatusTask extends LoadingTask<String> {

    public BindStatusTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        return activity.getSharedPreferences(AccountStore.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("realname_phone", null);
    }

    @Override
    void release() {
        AccountInfoActivity.clearBindStatusTask(activity);
    }

    @Override
    void onLoaded(String phone) {
        activity.realnameVerified = !TextUtils.isEmpty(phone);
        if (activity.realnameNumView == null) {
            return;
        }
        if (activity.realnameVerified) {
            activity.realnameNumView.setText(mask(phone));
        } else {
            activity.realnameNumView.setText(activity.getStringResId("realname_unverified"));
        }
    }

    /** 中间四位换成 * */
    private static String mask(String phone) {
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
