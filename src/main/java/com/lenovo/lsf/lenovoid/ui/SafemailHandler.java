/*
 * Main-looper Handler paired with EmailCountdownTask: messages posted from the timer thread are
 * handed to updateSafemailResendView on the UI thread. Messages arriving once the screen is
 * finishing are dropped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Updates the email "resend" view on the UI thread from EmailCountdownTask's ticks.
 */
public class SafemailHandler extends Handler {

    private final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SafemailHandler(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            SetSafemailOrBindPhoneNumConfirmActivity.updateSafemailResendView(activity, msg);
        }
    }
}
