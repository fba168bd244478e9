/*
 * Background check of the number on the bind screen, delegated to EmailCheckTask.check with the
 * activity's phoneNumber; the result is a message id, and zero means the number is acceptable.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

/**
 * Checks that the phone number to bind is free: it must not be an account used on this device
 * (including the current one) and the account's login ticket must be present.
 */
public class PhoneCheckTask extends AsyncTask<Void, Void, Integer> {

    private final SetSafemailOrBindPhoneNumActivity activity;

    public PhoneCheckTask(SetSafemailOrBindPhoneNumActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return EmailCheckTask.check(activity, activity.phoneNumber);
    }

    @Override
    protected void onPostExecute(Integer messageId) {
        // The activity's reference to this task is cleared on both completion and cancellation.
        SetSafemailOrBindPhoneNumActivity.clearPhoneCheckTask(activity);
        // A non-zero id is shown as a phone error unless the screen is already closing.
        if (messageId != 0 && !activity.isFinishing()) {
            SetSafemailOrBindPhoneNumActivity.callShowPhoneError(activity, messageId);
        }
    }

    @Override
    protected void onCancelled() {
        SetSafemailOrBindPhoneNumActivity.clearPhoneCheckTask(activity);
    }
}
