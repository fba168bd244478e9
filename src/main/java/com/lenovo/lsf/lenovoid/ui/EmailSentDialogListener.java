/*
 * Dismisses the dialog before finishing the registration screen. Any button wired to this listener
 * does the same, because which is not read.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.DialogInterface;

/**
 * "I know" of the activation-mail dialog: registration is done, the screen closes.
 */
public class EmailSentDialogListener implements DialogInterface.OnClickListener {

    private final RegistByEmailActivity activity;

    public EmailSentDialogListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
