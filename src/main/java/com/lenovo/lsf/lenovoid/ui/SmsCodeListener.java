/*
 * Fills phoneVerifyCodeEdit, not the email field, with each six-digit code SmsCodeReader reports;
 * the replaced text gets the cursor at its end so the user can keep typing.
 */
package com.lenovo.lsf.lenovoid.ui;

/**
 * Fills the binding code read from an SMS into the phone code field.
 */
public class SmsCodeListener implements SmsCodeReader.OnCodeListener {

    private final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SmsCodeListener(SetSafemailOrBindPhoneNumConfirmActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onCode(String code) {
        activity.phoneVerifyCodeEdit.setText(code);
        activity.phoneVerifyCodeEdit.setSelection(code.length());
    }
}
