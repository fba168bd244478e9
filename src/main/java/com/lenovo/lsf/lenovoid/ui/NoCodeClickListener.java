/*
 * On a tap of the no-code link, opens VerifyCodeActivity from the third step of the account-name
 * change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

/**
 * "No code received?" link: opens the help page.
 */
public class NoCodeClickListener implements View.OnClickListener {

    private final UpdateAccountNameActivityStepThird activity;

    public NoCodeClickListener(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Started on top of the current screen, which stays beneath it.
        activity.startActivity(new Intent(activity, VerifyCodeActivity.class));
    }
}
