/*
 * Runs on the Timer's thread, so it changes the screen only through messages to the email handler.
 * With countdownSeconds at 3, the next ticks leave 2 and then 1, sending two what=0 messages, and
 * the tick after that cancels the task and resets the counter.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

/**
 * One-second tick of the email resend countdown (run by a Timer): counts countdownSeconds down and
 * sends what=0 to the email handler; at zero it stops, resets the counter to 60 and sends what=1,
 * which frees the resend view.
 */
public class EmailCountdownTask extends TimerTask {

    private final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public EmailCountdownTask(SetSafemailOrBindPhoneNumConfirmActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.countdownSeconds > 1) {
            activity.countdownSeconds--;
            activity.safemailHandler.sendEmptyMessage(0);
        } else {
            // cancel() stops later runs of this TimerTask; the current run still finishes.
            cancel();
            SetSafemailOrBindPhoneNumConfirmActivity.clearEmailCountdownTask(activity);
            SetSafemailOrBindPhoneNumConfirmActivity.resetCountdown(activity);
            activity.safemailHandler.sendEmptyMessage(1);
        }
    }
}
