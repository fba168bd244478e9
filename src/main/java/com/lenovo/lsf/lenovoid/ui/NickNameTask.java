package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.PreferenceHelper;

/**
 * Loads the nickname kept with the local account (set on MyselfInformationActivity); an account
 * without one shows "nickname not set".
 */
public class NickNameTask extends LoadingTask<String> {

    public NickNameTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        return new PreferenceHelper(activity).getString("nick_name", "");
    }

    @Override
    void release() {
        AccountInfoActivity.clearNickNameTask(activity);
    }

    @Override
    void onLoaded(String nickName) {
        if (activity.aliasView == null) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            activity.aliasView.setText(activity.getStringResId("nickname_unset"));
        } else {
            activity.aliasView.setText(nickName);
        }
    }
}
