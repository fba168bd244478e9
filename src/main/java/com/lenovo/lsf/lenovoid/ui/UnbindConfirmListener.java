/*
 * Handles the deputy-account unbind confirmation. The dialog is always dismissed, and only the
 * positive button goes on. The service call runs in an AsyncTask, and its outcome becomes a toast;
 * the screen closes only on success.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.TokenStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Unbind confirmation of the deputy account: OK has the sign-in service remove the bound phone or
 * email from the account and closes the screen.
 */
public class UnbindConfirmListener implements DialogInterface.OnClickListener {

    private final SetSafemailOrBindPhoneNumActivity activity;

    public UnbindConfirmListener(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Negative or neutral buttons just close the dialog and change nothing.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        // The ticket is looked up under the screen's current account on the main thread and
        // captured as final for the background call.
        final String tgt = TokenStore.readData(activity, "TgtData", activity.currentAccount);
        // the sign-in service is called off the main thread; the answer is shown on it
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return AccountService.ok(AccountService.call("unbindsafe", "tgt", tgt, "sub", activity.bindAccountName));
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                // On failure the screen stays open, so the user can try again from it.
                if (!ok) {
                    ToastUtil.showErrorToast(activity, "com_lenovo_lsf_lenovouser_userinfo_logouts");
                    return;
                }
                ToastUtil.showToast(activity, "com_lenovo_lsf_string_unbind_success");
                activity.finish();
            }
        }.execute();
    }
}
