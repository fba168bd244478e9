/*
 * The phone number and picture answer are fixed at construction. doInBackground checks the number
 * locally before any service call and sorts the reply into four results. onPostExecute clears
 * activity.smsSendTask first. For an open activity it then starts the 60-second countdown through
 * activity.handler and focuses the code input, or writes an error into errorText and, for input
 * errors, calls highlightError.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.userauth.AccountService;
import com.lenovo.lsf.lenovoid.utility.PasswordValidator;
import com.lenovo.lsf.lenovoid.utility.ResourceHelper;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

import org.json.JSONObject;

/**
 * Asks the sign-in service for the login SMS with the picture code typed; the service sends it when
 * the picture code is right, a wrong one shows an error and loads a new picture.
 */
public class SmsSendTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Any result other than OK, SEND_FAILED and WRONG_PHONE falls into the wrong-picture branch of
     * onPostExecute.
     */
    private static final int OK = 0;
    private static final int WRONG_PHONE = 1;
    private static final int WRONG_CAPTCHA = 2;
    private static final int SEND_FAILED = 3;

    private final PsLoginPhoneCodeActivity activity;
    private final String phoneNumber;
    private final String captcha;

    public SmsSendTask(PsLoginPhoneCodeActivity activity, String phoneNumber, String captcha) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.captcha = captcha;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!PasswordValidator.isValidPhoneNumber(phoneNumber)) {
            return WRONG_PHONE;
        }
        JSONObject reply = AccountService.call("code", "kind", "sms", "to", phoneNumber, "picture", captcha);
        if (AccountService.ok(reply)) {
            return OK;
        }
        // Only "USS-0140" counts as a wrong picture answer; any other failed reply is a send
        // failure.
        return "USS-0140".equals(reply.optString("error")) ? WRONG_CAPTCHA : SEND_FAILED;
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.smsSendTask = null;
        if (activity.isFinishing()) {
            return;
        }
        if (result == OK) {
            ToastUtil.showToast(activity, "login_common_sms_sent");
            if (activity.handler != null) {
                // An empty message with what 0 starts the SmsCodeTimerTask countdown; without a
                // handler no countdown runs.
                activity.handler.sendEmptyMessage(0);
            }
            activity.authCodeInput.requestFocus();
        } else if (result == SEND_FAILED) {
            showError("lenovouser_register_sendfailure");
        } else if (result == WRONG_PHONE) {
            showError("lenovouser_phonenumber_format_error");
            // The 1 passed here goes with the phone-number error, and the 2 below goes with the
            // picture-code error.
            activity.highlightError(1);
        } else {
            // 先清空输入：清空会触发输入监听，把随后显示的错误又藏起来
            activity.verifyCodeInput.setText("");
            showError("lenovouser_captcha_error");
            activity.highlightError(2);
            activity.checkAccount();
        }
    }

    @Override
    protected void onCancelled() {
        activity.smsSendTask = null;
    }

    /**
     * Looks up a string resource by name, shows it in errorText and makes it visible; nothing here
     * hides it again.
     */
    private void showError(String name) {
        activity.errorText.setText(ResourceHelper.getIdentifier(activity, "string", name));
        activity.errorText.setVisibility(View.VISIBLE);
    }
}
