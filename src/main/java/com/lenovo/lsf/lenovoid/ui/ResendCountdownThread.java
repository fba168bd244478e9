/*
 * Background thread that posts the seconds left to the UI once per second and keeps
 * activity.isCountingDown set while it runs. The finally block clears the flag on every exit,
 * including an early return or an interruption.
 */
package com.lenovo.lsf.lenovoid.ui;

/**
 * 60-second wait before the registration SMS can be sent again: the resend button shows the
 * seconds left and is freed at the end (or stops with the screen).
 */
public class ResendCountdownThread extends Thread {

    private static final int SECONDS = 60;

    private final RegistByPhoneActivitySecondStep activity;

    public ResendCountdownThread(RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isCountingDown = true;
        try {
            for (int left = SECONDS; left > 0; left--) {
                // Checked once per second, so a closing screen ends the loop within about a
                // second, and the button is not reset.
                if (activity.isFinishing()) {
                    return;
                }
                // Copied to a final local because the Runnable reads it later on the UI thread,
                // after left has moved on.
                final int seconds = left;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.resendButton.setEnabled(false);
                        activity.resendButton.setText(activity.resendText + "(" + seconds + ")");
                    }
                });
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            return;
        } finally {
            activity.isCountingDown = false;
        }
        // Reached only after all 60 ticks; the screen is checked again because it may have closed
        // during the last sleep.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    RegistByPhoneActivitySecondStep.resetResendButton(activity);
                }
            }
        });
    }
}
