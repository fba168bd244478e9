/*
 * Runs the binding screen's login entry point on the UI thread for every message it receives.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of the binding screen: a message with "username" and "password" in its data
 * starts the login for those credentials.
 */
public class BindingHandler extends Handler {

    private final AccountBindingActivity activity;

    public BindingHandler(AccountBindingActivity activity) {
        // Bound to the main looper, so a message posted from any thread is still handled on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AccountBindingActivity.handleLoginMessage(activity, msg);
    }
}
