/*
 * AsyncTask for SetSafemailOrBindPhoneNumConfirmActivity: onPreExecute copies the deputy account,
 * code, tgt and phone flag from the activity, doInBackground sends them to the service's bindsafe
 * call, and onPostExecute either closes the screen or shows the error on the phone or email view.
 * The activity's bind-task reference is cleared on both completion and cancel.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Binds the new phone or email as the deputy account, with the code the user typed and the
 * account's login ticket; the sign-in service checks the code it sent and keeps the deputy account.
 * On success the screen closes with result 6, which closes the input screen too.
 */
public class BindTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Outcome codes passed from doInBackground to onPostExecute.
     */
    private static final int OK = 0;
    private static final int NOT_SIGNED_IN = 1;
    private static final int WRONG_CODE = 2;

    private final SetSafemailOrBindPhoneNumConfirmActivity activity;
    private String subAccount;
    private String code;
    private String tgt;
    private boolean phone;

    public BindTask(SetSafemailOrBindPhoneNumConfirmActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Copied on the UI thread before the background step, so edits made while the call runs do
        // not change what is sent.
        subAccount = activity.subAccount;
        code = activity.captchaCode;
        tgt = activity.tgtData;
        phone = activity.isPhoneBinding;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // An empty ticket returns NOT_SIGNED_IN without calling the service.
        if (TextUtils.isEmpty(tgt)) {
            return NOT_SIGNED_IN;
        }
        // Any service failure, not only a wrong code, maps to WRONG_CODE and the wrong-code
        // message.
        return AccountService.ok(AccountService.call("bindsafe", "tgt", tgt, "sub", subAccount, "code", code))
                ? OK : WRONG_CODE;
    }

    @Override
    protected void onPostExecute(Integer result) {
        SetSafemailOrBindPhoneNumConfirmActivity.clearBindTask(activity);
        if (activity.isFinishing()) {
            return;
        }
        if (result == OK) {
            ToastUtil.showToast(activity, "com_lenovo_lsf_string_bind_success");
            activity.setResult(6);
            activity.finish();
            return;
        }
        int message = ResourceHelper.getResourceId(activity, "string", result == NOT_SIGNED_IN
                ? "com_lenovo_lsf_lenovouser_userinfo_logouts" : "com_lenovo_lsf_string_verifycode_wrong");
        // phone was copied from isPhoneBinding and picks which view shows the error.
        if (phone) {
            SetSafemailOrBindPhoneNumConfirmActivity.showPhoneErrorFor(activity, message);
        } else {
            SetSafemailOrBindPhoneNumConfirmActivity.showSafemailErrorFor(activity, message);
        }
    }

    @Override
    protected void onCancelled() {
        SetSafemailOrBindPhoneNumConfirmActivity.clearBindTask(activity);
    }
}
