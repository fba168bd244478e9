/*
 * Bound to the main looper, so messages sent from the countdown's timer thread are handled on the
 * UI thread; messages arriving once the screen is finishing are dropped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Updates the phone "resend" view on the UI thread from PhoneCountdownTask's ticks.
 */
public class PhoneHandler extends Handler {

    private final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public PhoneHandler(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            SetSafemailOrBindPhoneNumConfirmActivity.updatePhoneResendView(activity, msg);
        }
    }
}
