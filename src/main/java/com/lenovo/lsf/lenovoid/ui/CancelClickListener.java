/*
 * Cancels a running one-key login: the cancelled mark is set first, then the progress dialog is
 * closed and the SMS receiver unregistered.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * Cancel button of the one-key progress dialog: flags the running login as cancelled and closes
 * the dialog.
 */
public class CancelClickListener implements View.OnClickListener {

    private final AccountBindingActivity activity;

    public CancelClickListener(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountBindingActivity.markCancelled(activity);
        activity.dismissProgress();
        activity.unregisterSmsReceiver();
    }
}
