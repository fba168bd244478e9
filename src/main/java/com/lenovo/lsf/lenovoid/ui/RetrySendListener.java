/*
 * Dialog click listener: every button dismisses the dialog, and only the positive button restarts
 * the one-key login. It first clears the activity's cancelled flag and acts only while the
 * activity is not destroyed.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.DialogInterface;

/**
 * "Send failed" dialog of the one-key login: Retry starts the one-key login again.
 */
public class RetrySendListener implements DialogInterface.OnClickListener {

    private final AccountBindingActivity activity;

    public RetrySendListener(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE && !activity.destroyed) {
            activity.cancelled = false;
            activity.startOnekeyLogin();
        }
    }
}
