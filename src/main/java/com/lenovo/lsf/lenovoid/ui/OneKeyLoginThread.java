/*
 * Sends the login SMS with a fresh session id, then polls the sign-in service once a second.
 * Polling stops when the service answers, the user cancels, the screen is destroyed or two minutes
 * pass. The result goes to the UI thread, which always hides progress and unregisters the SMS
 * receiver first. It then shows the retry dialog, or passes the name and key to the screen's
 * helper handler. The receiver is registered before the SMS is sent, so the send-result broadcast
 * arrives while it is listening.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.OneKeyLoginHelper;

import org.json.JSONObject;

import java.util.UUID;

/**
 * One-key login: the phone sends a login SMS ("LOGIN <session>") to the sign-in service, which signs
 * the sending number in; this thread asks the service for the session's account and one-time key for
 * up to two minutes, then hands them to the binding screen's handler, which logs in with them and
 * links the third-party account. A send failure is reported by the SMS receiver; a timeout shows the
 * retry dialog (unless the user cancelled meanwhile).
 */
public class OneKeyLoginThread extends Thread {

    /**
     * 120 * 1000 = 120000 ms; with a one-second sleep between calls, that allows at most about 120
     * polls.
     */
    private static final long TIMEOUT_MS = 120 * 1000L;

    private final AccountBindingActivity activity;

    public OneKeyLoginThread(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reset first, so a timeout from an earlier attempt does not carry over.
        AccountBindingActivity.clearTimedOut(activity);
        AccountBindingActivity.registerSmsReceiver(activity);
        // A random UUID without its hyphens gives 32 hex characters, new for every attempt, which
        // ties this SMS to these polls.
        String session = UUID.randomUUID().toString().replace("-", "");
        // The explicit package limits the send-result broadcast to this app.
        PendingIntent sent = PendingIntent.getBroadcast(activity, 0,
                new Intent("SMS_SEND_ACTION").setPackage(activity.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        SmsManager.getDefault().sendTextMessage(OneKeyLoginHelper.SMS_NUMBER, null, "LOGIN " + session, sent, null);
        JSONObject reply = null;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // The cancel and destroy flags are read every round, so either one stops polling within
        // about a second.
        while (!activity.cancelled && !activity.destroyed && System.currentTimeMillis() < end) {
            reply = AccountService.call("onekey", "session", session);
            if (AccountService.ok(reply)) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the thread here, so the UI step below does not run.
                return;
            }
        }
        // If the loop ended without an ok reply, or never ran, the result is null.
        final JSONObject signedIn = AccountService.ok(reply) ? reply : null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgress();
                activity.unregisterSmsReceiver();
                // The cleanup above runs even after a cancel; nothing after this point does.
                if (activity.cancelled || activity.destroyed) {
                    return;
                }
                if (signedIn == null) {
                    // A timeout is recorded on the screen before the retry dialog is shown.
                    AccountBindingActivity.onRegisterTimeout(activity);
                    AccountBindingActivity.showSendFailureDialog(activity);
                    return;
                }
                Message message = activity.helper.obtainMessage();
                Bundle data = new Bundle();
                // The service's account name and one-time key are sent as username and password
                // for the handler's login.
                data.putString("username", signedIn.optString("name"));
                data.putString("password", signedIn.optString("key"));
                message.setData(data);
                activity.helper.sendMessage(message);
            }
        });
    }
}
