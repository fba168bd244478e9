/*
 * Asks the sign-in service to send the binding code again to the phone or email being confirmed
 * and, once it goes out, restarts that channel's countdown. The target and the channel are copied
 * from the screen on the UI thread in onPreExecute. They are checked and sent in the background,
 * and the result is handled on the UI thread. The screen's slot for this task is always cleared
 * first, whether the task ends or is cancelled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Has the sign-in service send the binding code to the new phone or email again and restarts the
 * countdown.
 */
public class GetCodeTask extends AsyncTask<Void, Void, Boolean> {

    private final SetSafemailOrBindPhoneNumConfirmActivity activity;
    private String subAccount;
    private boolean phone;

    public GetCodeTask(SetSafemailOrBindPhoneNumConfirmActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Read here on the UI thread, so the background step works on fixed values even if the
        // screen's fields change meanwhile.
        subAccount = activity.subAccount;
        phone = activity.isPhoneBinding;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A malformed number or address fails here, before any network check or request.
        boolean valid = phone ? PasswordValidator.isValidPhone(subAccount) : PasswordValidator.isValidEmail(subAccount);
        // Short-circuit order: validity, then connectivity, then the "code" call with kind "sms"
        // or "mail"; any false is reported as a send failure.
        return valid && NetworkUtil.isNetworkAvailable(activity) && AccountService.ok(AccountService.call("code",
                "kind", phone ? "sms" : "mail", "to", subAccount));
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // Cleared before the finishing check, so the slot is freed on every path, including a
        // screen that is closing.
        SetSafemailOrBindPhoneNumConfirmActivity.clearGetCodeTask(activity);
        if (activity.isFinishing()) {
            return;
        }
        if (!sent) {
            int message = ResourceHelper.getResourceId(activity, "string", "lenovouser_register_sendfailure");
            // The failure message goes under the field of the channel that was requested.
            if (phone) {
                SetSafemailOrBindPhoneNumConfirmActivity.showPhoneErrorFor(activity, message);
            } else {
                SetSafemailOrBindPhoneNumConfirmActivity.showSafemailErrorFor(activity, message);
            }
            return;
        }
        ToastUtil.showToast(activity, "com_lenovo_lsf_string_verifycode_sent");
        if (phone) {
            // The screen's SMS code reader, when it has one, is reset before the new countdown
            // starts.
            if (activity.smsCodeReader != null) {
                activity.smsCodeReader.reset();
            }
            activity.startPhoneCountdown();
        } else {
            activity.startEmailCountdown();
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task never reaches onPostExecute, so the slot is freed here as well.
        SetSafemailOrBindPhoneNumConfirmActivity.clearGetCodeTask(activity);
    }
}
