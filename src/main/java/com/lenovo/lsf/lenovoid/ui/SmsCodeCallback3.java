/*
 * SmsCodeReader hands in a six-digit code on the main thread; the text is replaced whole and the
 * cursor placed after it, with no check against earlier codes.
 */
package com.lenovo.lsf.lenovoid.ui;

/**
 * Fills the rename code read from an SMS into the code field.
 */
public class SmsCodeCallback3 implements SmsCodeReader.OnCodeListener {

    private final UpdateAccountNameActivityStepThird activity;

    public SmsCodeCallback3(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    @Override
    public void onCode(String code) {
        activity.verifyCodeEditText.setText(code);
        activity.verifyCodeEditText.setSelection(code.length());
    }
}
