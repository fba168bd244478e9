/*
 * AsyncTask for AccountSettingActivity: onPreExecute passes false to both dispatch methods,
 * doInBackground reads the user id and calls the service's info call with the stored tgt, and
 * onPostExecute passes true again before applying the results. The activity's qqTid, sinaTid and
 * thirdBound fields are written from the result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.userauth.AccountStore;

import org.json.JSONObject;

/**
 * Loads from the sign-in service whether QQ and Sina Weibo ("qqsns", "sina") are linked to the
 * signed-in account. Each link gets a transaction id that the bind screen uses for unbinding.
 */
public class BindStateTask extends AsyncTask<Void, Void, boolean[]> {

    private final AccountSettingActivity activity;
    /**
     * Kept from the background step to build the transaction ids in onPostExecute.
     */
    private String userId;

    public BindStateTask(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        AccountSettingActivity.dispatchQqBindState(activity, false);
        AccountSettingActivity.dispatchSinaBindState(activity, false);
    }

    @Override
    protected boolean[] doInBackground(Void... params) {
        userId = AccountStore.getUserId(activity);
        if (userId == null) {
            return null;
        }
        JSONObject info = AccountService.call("info", "tgt", AccountStore.getTgt(activity));
        // A failed info call also gives null, so it shows the same toast as a missing user id.
        if (!AccountService.ok(info)) {
            return null;
        }
        JSONObject third = info.optJSONObject("third");
        // Index 0 is QQ and index 1 Sina Weibo; a missing third object means neither is linked.
        return new boolean[] { third != null && third.has("qqsns"), third != null && third.has("sina") };
    }

    @Override
    protected void onPostExecute(boolean[] bound) {
        AccountSettingActivity.clearBindStateTask(activity);
        AccountSettingActivity.dispatchQqBindState(activity, true);
        AccountSettingActivity.dispatchSinaBindState(activity, true);
        if (bound == null) {
            // 未登录：状态取不到，点击行会重新加载
            activity.showErrorToastResId(activity.getStringId("lenovouser_userinfo_logouts"));
            return;
        }
        // For example user id 10001 gives 10001-qqsns and 10001-sina; both ids are set whether or
        // not the link exists.
        activity.qqTid = userId + "-qqsns";
        activity.sinaTid = userId + "-sina";
        activity.thirdBound = bound[0] || bound[1];
        AccountSettingActivity.applyQqBindResult(activity, bound[0]);
        AccountSettingActivity.applySinaBindResult(activity, bound[1]);
    }

    @Override
    protected void onCancelled() {
        AccountSettingActivity.clearBindStateTask(activity);
    }
}
