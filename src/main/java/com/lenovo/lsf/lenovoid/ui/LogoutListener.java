/*
 * Handles both buttons of the account page's logout dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.DialogInterface;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

/**
 * Logout confirmation of the account page: OK signs the account out (the app's logout listener hears
 * of it) and closes the page.
 */
public class LogoutListener implements DialogInterface.OnClickListener {

    private final AccountInfoActivity activity;

    public LogoutListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed whichever button was pressed.
        dialog.dismiss();
        // Only the positive button logs out; any other button leaves the page open.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LenovoIDApi.logoutFromAccountPage(activity);
            // The page finishes after logout so it stops showing the signed-out account.
            activity.finish();
        }
    }
}
