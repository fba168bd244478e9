/*
 * Fetches the ST for activity.realm in the background with LenovoIDApi.getStData, then closes
 * SetPasswordActivity on the UI thread. The activity's reference to the task is cleared on both
 * completion and cancellation.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Last step of setting the password: renews the service ticket (ST) for the app's realm, then
 * closes the screen with RESULT_OK and the ST. The registration's "set a password" marker is
 * removed.
 */
public class RealmFetchTask extends AsyncTask<Void, Void, String> {

    private final SetPasswordActivity activity;

    public RealmFetchTask(SetPasswordActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return LenovoIDApi.getStData(activity, activity.realm);
    }

    @Override
    protected void onPostExecute(String st) {
        SetPasswordActivity.clearRealmTask(activity);
        // A closing screen gets no result, and the marker is kept.
        if (activity.isFinishing()) {
            return;
        }
        // Without an ST the logged-out message is posted, and both the marker and the screen stay
        // in place.
        if (st == null) {
            SetPasswordActivity.postError(activity, ResourceHelper.getIdentifier(activity, "string",
                    "com_lenovo_lsf_lenovouser_userinfo_logouts"));
            return;
        }
        // The marker is removed only once an ST is in hand; apply writes the change
        // asynchronously.
        activity.getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE).edit()
                .remove("lenovoid_reg_pwd_key")
                .apply();
        ToastUtil.showToast(activity, "com_lenovo_lsf_string_set_password_success");
        Intent data = new Intent();
        data.putExtra("st", st);
        // The name returned is the activity's account field.
        data.putExtra("name", activity.account);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    protected void onCancelled() {
        SetPasswordActivity.clearRealmTask(activity);
    }
}
