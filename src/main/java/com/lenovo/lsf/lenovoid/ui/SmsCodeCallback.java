/*
 * SmsCodeReader calls this on the main looper with a six-digit code; it replaces the field's text
 * and puts the cursor after the last digit so further typing appends.
 */
package com.lenovo.lsf.lenovoid.ui;

/**
 * Fills the activation code read from an SMS into the code field.
 */
public class SmsCodeCallback implements SmsCodeReader.OnCodeListener {

    private final ActivationbyPhoneActivity activity;

    public SmsCodeCallback(ActivationbyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCode(String code) {
        activity.codeInput.setText(code);
        activity.codeInput.setSelection(code.length());
    }
}
