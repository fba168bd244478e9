/*
 * Fetches the nickname in the background using the stored ticket and caches it. Through
 * LoadingTask, it then sets the account page's alias text on the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;

import org.json.JSONObject;

/**
 * Loads the signed-in account's nickname from the sign-in service (set on MyselfInformationActivity)
 * and caches it as "nick_name"; an account without one shows "nickname not set". When the service
 * can't be reached the page keeps what it shows.
 */
public class NickNameTask extends LoadingTask<String> {

    public NickNameTask(AccountInfoActivity activity, byte unused) {
        super(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        JSONObject info = AccountService.call("info", "tgt", AccountStore.getTgt(activity));
        // A failed call returns null, which leaves both the cache and the alias untouched.
        if (!AccountService.ok(info)) {
            return null;
        }
        // optString gives an empty string when the reply has no nickname; that value is still
        // cached and overwrites any earlier name.
        String nickName = info.optString("nickname");
        activity.getSharedPreferences(AccountStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("nick_name", nickName)
                .apply();
        return nickName;
    }

    @Override
    void release() {
        AccountInfoActivity.clearNickNameTask(activity);
    }

    @Override
    void onLoaded(String nickName) {
        // Null means the fetch failed, so the page keeps the text it shows.
        if (activity.aliasView == null || nickName == null) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            // An empty name shows the "not set" text instead of a blank.
            activity.aliasView.setText(activity.getStringResId("nickname_unset"));
        } else {
            activity.aliasView.setText(nickName);
        }
    }
}
