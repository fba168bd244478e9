/*
 * Runs on a Timer thread and touches the screen only through phoneHandler messages, leaving the
 * view work to the handler's thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import java.util.TimerTask;

/**
 * One-second tick of the phone resend countdown (run by a Timer): counts countdownSeconds down and
 * sends what=0 to the phone handler; at zero it stops, resets the counter to 60 and sends what=1,
 * which frees the resend view.
 */
public class PhoneCountdownTask extends TimerTask {

    private final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public PhoneCountdownTask(SetSafemailOrBindPhoneNumConfirmActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The counter never goes below 1 here: at 2 this tick makes it 1 and sends 0, and the next
        // tick, seeing 1, takes the finish branch.
        if (activity.countdownSeconds > 1) {
            activity.countdownSeconds--;
            activity.phoneHandler.sendEmptyMessage(0);
        } else {
            // Cancelling stops further runs; the activity's task reference is cleared before the
            // counter is reset and message 1 is sent.
            cancel();
            SetSafemailOrBindPhoneNumConfirmActivity.clearPhoneCountdownTask(activity);
            SetSafemailOrBindPhoneNumConfirmActivity.resetCountdown(activity);
            activity.phoneHandler.sendEmptyMessage(1);
        }
    }
}
