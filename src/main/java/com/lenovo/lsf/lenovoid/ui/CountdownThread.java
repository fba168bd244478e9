/*
 * Drives the resend countdown from a background thread, posting each label change to the UI thread
 * and sleeping one second between changes. A finishing screen or an interrupt ends it early,
 * leaving the view as the last tick set it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.TextView;

/**
 * 60-second wait before the rename code can be sent again: the given view shows the seconds left
 * and is enabled again at the end.
 */
public class CountdownThread extends Thread {

    private static final int SECONDS = 60;

    private final UpdateAccountNameActivityStepThird activity;
    private final TextView button;

    public CountdownThread(UpdateAccountNameActivityStepThird activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        try {
            // Counts 60, 59 … 1, so the label shows "(60)" first and "(1)" last, and the view is
            // re-enabled about 60 seconds after the start.
            for (int left = SECONDS; left > 0; left--) {
                if (activity.isFinishing()) {
                    return;
                }
                // Copied into a final local because the anonymous Runnable can only capture final
                // variables.
                final int seconds = left;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(false);
                        button.setText(activity.resendText + "(" + seconds + ")");
                    }
                });
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText(activity.resendText);
                button.setEnabled(true);
            }
        });
    }
}
