/*
 * Reads the stored ticket for activity.username on this background thread, then reports through
 * activity.handler: FAILED is sent when there is no ticket, and otherwise openSsoStatusPage is
 * posted with the account type given at construction.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.TokenStore;

/**
 * Links a QQ or Sina account to the signed-in account: with a login ticket (TGT) the screen opens
 * the sign-in service's single sign-on page for that third party, where its account is signed in;
 * the page hands its message back (openapp.lenovoid://). Without a ticket the screen's handler
 * reports the failure.
 */
public class ThirdBindThread extends Thread {

    private final BindThirdActivity activity;
    private final String accountType;

    public ThirdBindThread(BindThirdActivity activity, String accountType) {
        this.activity = activity;
        this.accountType = accountType;
    }

    @Override
    public void run() {
        String tgt = TokenStore.getUserData(activity, "TgtData", activity.username);
        // Without a handler nothing is reported, not even a failure.
        if (activity.handler == null) {
            return;
        }
        if (TextUtils.isEmpty(tgt)) {
            activity.handler.sendEmptyMessage(ActivityHandler.FAILED);
        } else {
            // Posted to the handler so the page opens on the handler's thread rather than on this
            // background thread.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.openSsoStatusPage(accountType);
                }
            });
        }
    }
}
