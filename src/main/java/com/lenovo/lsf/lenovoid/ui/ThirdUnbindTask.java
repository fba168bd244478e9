/*
 * Runs a third-party unbind off the main thread. A progress dialog is shown first, then the
 * sign-in service is called in the background. The outcome goes back to the binding screen as an
 * UNBOUND or FAILED message on its handler.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Has the sign-in service remove a QQ or Sina link. Parameters: login ticket (TGT), transaction id,
 * account type. Without a ticket (signed out) nothing changes.
 */
public class ThirdUnbindTask extends AsyncTask<String, Void, Boolean> {

    private final BindThirdActivity activity;

    public ThirdUnbindTask(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The dialog lives on the activity and is created only once, so repeated unbinds reuse the
        // same dialog.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        activity.progressDialog.setMessage(activity.getString(
                ResourceHelper.getResourceId(activity, "string", "com_lenovo_lsf_string_unbinding")));
        activity.progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Fewer than three parameters, an empty ticket or transaction id, or a null type fail at
        // once without any service call.
        if (params.length < 3 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1]) || params[2] == null) {
            return false;
        }
        return AccountService.ok(AccountService.call("third/unbind", "tgt", params[0], "provider", params[2]));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(ok ? ActivityHandler.UNBOUND : ActivityHandler.FAILED);
        }
    }
}
