/*
 * onPreExecute disables the resend button on the UI thread before the background check and send.
 * The outcome decides what frees it again: on success a ResendCountdownThread starts, on failure
 * resetResendButton frees it at once and reportFieldError shows the send failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Sends the registration SMS again: execute(phone). While the following countdown runs the task
 * stays set, so no second send starts; the countdown's end frees it. The sign-in service sends it.
 */
public class SendCodeTask2 extends AsyncTask<String, Void, Boolean> {

    private final RegistByPhoneActivitySecondStep activity;

    public SendCodeTask2(RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.resendButton.setEnabled(false);
    }

    @Override
    protected Boolean doInBackground(String... phones) {
        // Same short-circuit chain as the activation send: an empty argument list, an invalid
        // number or no network returns false without calling the service.
        return phones.length > 0 && PasswordValidator.isValidPhoneNumber(phones[0])
                && NetworkUtil.isNetworkAvailable(activity)
                && AccountService.ok(AccountService.call("code", "kind", "sms", "to", phones[0]));
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // A closing activity gets no toast and no countdown, and the resend button stays disabled
        // from onPreExecute.
        if (activity.isFinishing()) {
            return;
        }
        if (sent) {
            ToastUtil.showToast(activity, "com_lenovo_lsf_string_verifycode_sent");
            if (activity.smsReader != null) {
                // The reader only counts SMS that arrive after this reset, so a code from an
                // earlier message is not filled in again.
                activity.smsReader.reset();
            }
            new ResendCountdownThread(activity).start();
        } else {
            RegistByPhoneActivitySecondStep.resetResendButton(activity);
            // The -1 is passed as the field argument, not one of SecondStepErrorType's constants.
            RegistByPhoneActivitySecondStep.reportFieldError(activity,
                    ResourceHelper.getResIdentifier(activity, "string", "lenovouser_register_sendfailure"), -1);
        }
    }
}
