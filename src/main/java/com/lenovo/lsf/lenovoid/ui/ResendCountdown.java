/*
 * Wraps a CountDownTimer for the activation screen's resend button. start disables the button and
 * updates its text each second, and onFinish hands the button back to the activity. cancel stops a
 * running timer but does not reset the button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.CountDownTimer;

/**
 * 60-second wait before the activation SMS can be sent again; the resend button shows the seconds
 * left. start() restarts a running countdown.
 */
public class ResendCountdown {

    private static final long TOTAL_MS = 60 * 1000L;

    private final ActivationbyPhoneActivity activity;
    private CountDownTimer timer;

    public ResendCountdown(ActivationbyPhoneActivity activity) {
        this.activity = activity;
    }

    public void start() {
        // Stops any earlier timer first, so two countdowns never update the button at once.
        cancel();
        activity.resendButton.setEnabled(false);
        timer = new CountDownTimer(TOTAL_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59001 ms left shows 60 and 1 ms shows 1; the label is rebuilt from
                // activity.resendText on each tick.
                activity.resendButton.setText(activity.resendText + "(" + ((millisUntilFinished + 999) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // Cleared so that a later cancel call finds nothing to stop.
                timer = null;
                ActivationbyPhoneActivity.resetResendButton(activity);
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
