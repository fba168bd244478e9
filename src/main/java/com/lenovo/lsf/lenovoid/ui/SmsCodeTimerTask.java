/*
 * Each message shows the seconds left on getSmsCodeText, disables it, decrements the count and
 * posts the next message one second later. At zero it re-enables the text, restores the normal
 * label and sets the count back to 60. Example: the first message shows 60, the sixtieth shows 1,
 * and the sixty-first, about 60 seconds in, restores the button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * 60-second wait before the next login SMS: started by an empty message once an SMS was
 * requested, it ticks once a second on the "get code" text.
 */
public class SmsCodeTimerTask extends Handler {

    private static final int SECONDS = 60;

    private final PsLoginPhoneCodeActivity activity;
    private int secondsLeft = SECONDS;

    public SmsCodeTimerTask(PsLoginPhoneCodeActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A closing activity or missing view ends the chain, because no further message is posted.
        if (activity.isFinishing() || activity.getSmsCodeText == null) {
            return;
        }
        if (secondsLeft > 0) {
            activity.getSmsCodeText.setEnabled(false);
            activity.getSmsCodeText.setText(activity.getString(
                    ResourceHelper.getIdentifier(activity, "string", "login_common_resend_countdown"), secondsLeft));
            secondsLeft--;
            // The what value 0 is the same one SmsSendTask sends to start the count.
            sendEmptyMessageDelayed(0, 1000);
        } else {
            activity.getSmsCodeText.setEnabled(true);
            activity.getSmsCodeText.setText(ResourceHelper.getIdentifier(activity, "string", "login_common_get_sms_code"));
            secondsLeft = SECONDS;
        }
    }
}
