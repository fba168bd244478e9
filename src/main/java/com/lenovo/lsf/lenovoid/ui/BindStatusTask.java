/*
 * LoadingTask for AccountInfoActivity: the background step reads realnamePhone from the service's
 * info call, and onLoaded sets realnameVerified and the text of realnameNumView.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;

/**
 * Loads the real-name state of the account from the sign-in service: the verified phone number
 * (set through RealnameAuthTask) is shown masked, e.g. "138****0000".
 */
public class BindStatusTask extends LoadingTask<String> {

    public BindStatusTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        // A missing realnamePhone gives null, which onLoaded treats as not verified, as it does an
        // empty string.
        return AccountService.call("info", "tgt", AccountStore.getTgt(activity)).optString("realnamePhone", null);
    }

    @Override
    void release() {
        AccountInfoActivity.clearBindStatusTask(activity);
    }

    @Override
    void onLoaded(String phone) {
        activity.realnameVerified = !TextUtils.isEmpty(phone);
        // realnameVerified is set before this check, so it is updated even when the view is
        // missing.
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
        // 13800000000 gives 138****0000; longer input keeps its first three and last four
        // characters, and input under 11 characters is returned unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
