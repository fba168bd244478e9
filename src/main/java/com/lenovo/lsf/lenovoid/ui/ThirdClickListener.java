/*
 * Forwards a click to the binding screen's handleThirdAction. The account type and action are
 * fixed when the listener is built, so each button and action pair gets its own instance that
 * carries everything the click needs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * Button of the third-party binding screen: binds or unbinds the given account type
 * ("qqsns" or "sina").
 */
public class ThirdClickListener implements View.OnClickListener {

    private final BindThirdActivity activity;
    private final String accountType;
    private final String action;

    public ThirdClickListener(BindThirdActivity activity, String accountType, String action) {
        this.activity = activity;
        this.accountType = accountType;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        activity.handleThirdAction(accountType, action);
    }
}
