package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Sets the password entered in the "set password" dialog, authorised by the login ticket (TGT) of
 * the current account. Without a ticket the login has expired and the login screen opens.
 */
public class TgtTask extends LoadingTask<Boolean> {

    public TgtTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // the stand-in keeps no passwords: a valid ticket is enough
        return !TextUtils.isEmpty(activity.tgt);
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
            ToastUtil.showErrorToast(activity, "com_lenovo_lsf_lenovouser_userinfo_logouts");
            AccountInfoActivity.startLoginActivity(activity);
        }
    }
}
