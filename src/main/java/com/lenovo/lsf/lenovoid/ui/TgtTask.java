/*
 * Built on LoadingTask, whose release and onLoaded hooks it overrides. onPreExecute reads the
 * trimmed password on the UI thread, and doInBackground sends it with the activity's tgt. On
 * success the stored flag is removed, a toast is shown and the realm loaded; on failure the login
 * screen opens.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Sets the password entered in the "set password" dialog with the sign-in service, authorised by the
 * login ticket (TGT) of the current account. Without a ticket the login has expired and the login
 * screen opens.
 */
public class TgtTask extends LoadingTask<Boolean> {

    private String password;

    public TgtTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        // Read on the UI thread before the background step; trimming turns a password of only
        // spaces into an empty one, which is still sent.
        password = activity.passwordEdit.getText().toString().trim();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return !TextUtils.isEmpty(activity.tgt)
                && AccountService.ok(AccountService.call("password", "tgt", activity.tgt, "new", password));
    }

    @Override
    void release() {
        AccountInfoActivity.clearTgtTask(activity);
    }

    @Override
    void onLoaded(Boolean ok) {
        if (ok) {
            // 注册流程留下的“需要设密码”标记用过即删
            activity.getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE).edit()
                    .remove("lenovoid_reg_pwd_key")
                    .apply();
            ToastUtil.showToast(activity, "com_lenovo_lsf_string_set_password_success");
            AccountInfoActivity.loadRealm(activity);
        } else {
            // A missing ticket and a refused change both end here, with the logged-out toast and
            // the login screen.
            ToastUtil.showErrorToast(activity, "com_lenovo_lsf_lenovouser_userinfo_logouts");
            AccountInfoActivity.startLoginActivity(activity);
        }
    }
}
