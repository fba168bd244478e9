/*
 * Submits a phone number and an SMS code for real-name verification. onPreExecute takes a copy of
 * activity.pendingPhone on the UI thread, and doInBackground compares the entered phone with it
 * before any network call. onPostExecute maps the three result codes to closing the screen, a
 * general error or a code error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountStore;
import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Real-name verification with the phone number and its SMS code: execute(phone, code). The code
 * must have been asked for that number; the sign-in service checks it and keeps the verified number
 * with the account, shown on the account page.
 */
public class RealnameAuthTask extends AsyncTask<String, Void, Integer> {

    /**
     * Result codes passed from the background step to onPostExecute.
     */
    private static final int OK = 0;
    private static final int NO_CODE_REQUESTED = 1;
    private static final int WRONG_CODE = 2;

    private final RealnameAuthActivity activity;
    private String requestedPhone;

    public RealnameAuthTask(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Read on the UI thread before the background work starts, so a later change to
        // pendingPhone does not affect this run.
        requestedPhone = activity.pendingPhone;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String phone = params.length > 0 ? params[0] : null;
        String code = params.length > 1 ? params[1] : null;
        // A missing phone, no requested code (pendingPhone null) or a different number fails
        // without calling the service. For example, if a code was asked for one number and the
        // field was then edited to another, the result is NO_CODE_REQUESTED.
        if (phone == null || !phone.equals(requestedPhone)) {
            return NO_CODE_REQUESTED;
        }
        // Any refusal by the service is reported as a wrong code, whatever its cause.
        return AccountService.ok(AccountService.call("realname", "tgt", AccountStore.getTgt(activity),
                "phone", phone, "code", code)) ? OK : WRONG_CODE;
    }

    @Override
    protected void onPostExecute(Integer result) {
        RealnameAuthActivity.clearAuthTask(activity);
        if (activity.isFinishing()) {
            return;
        }
        // On success the progress dialog is dismissed, a toast is shown and the screen closes;
        // both failures keep the screen open for another try.
        if (result == OK) {
            activity.progressDialog.dismiss();
            ToastUtil.showToast(activity, "realname_success");
            activity.finish();
        } else if (result == NO_CODE_REQUESTED) {
            RealnameAuthActivity.showErrorMessage(activity,
                    ResourceHelper.getIdentifier(activity, "string", "please_get_sms_code"));
        } else {
            RealnameAuthActivity.showAuthCodeError(activity,
                    ResourceHelper.getIdentifier(activity, "string", "com_lenovo_lsf_string_verifycode_wrong"));
        }
    }

    @Override
    protected void onCancelled() {
        RealnameAuthActivity.clearAuthTask(activity);
    }
}
