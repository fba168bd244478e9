package com.lenovo.lsf.lenovoid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.OneKeyLoginHelper;

/**
 * One-shot receiver for the one-key SMS send result. It unregisters itself after the first
 * matching broadcast.
 */
public class AccountBindingActivity$SmsReceiver extends BroadcastReceiver
{
  final AccountBindingActivity activity;

  public AccountBindingActivity$SmsReceiver(AccountBindingActivity paramAccountBindingActivity)
  {
    this.activity = paramAccountBindingActivity;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ((paramContext == null) || (paramIntent == null)) return;
    int i = getResultCode();
    LenovoLogger.debugWithTag("AccountBindingActivity", "send sms message returned = " + i);
    if ("SMS_SEND_ACTION".equals(paramIntent.getAction())) {
      // -1 is Activity.RESULT_OK. Any other result code counts as a send failure.
      if (i != -1) {
      OneKeyLoginHelper.handleSmsSendFailure(this.activity, this.activity.smsHelper);
      }
      this.activity.unregisterSmsReceiver();
    }
  }
}
