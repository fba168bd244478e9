package com.lenovo.lsf.lenovoid.ui;

/**
 * One-key login: the phone would send a login SMS to the sign-in service. The sign-in stand-in
 * offers no such service, so the send fails and the retry dialog is shown (unless the user
 * cancelled meanwhile).
 */
public class OneKeyLoginThread extends Thread {

    private final AccountBindingActivity activity;

    public OneKeyLoginThread(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountBindingActivity.clearTimedOut(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                activity.unregisterSmsReceiver();
                if (!activity.cancelled && !activity.destroyed) {
                    AccountBindingActivity.showSendFailureDialog(activity);
                }
            }
        });
    }
}
