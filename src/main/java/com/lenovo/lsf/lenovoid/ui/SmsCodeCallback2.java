/*
 * Remembers the last filled code in the activity's previousCode, which SmsCodeReader.reset does
 * not touch, so a repeated code is ignored even after a resend.
 */
package com.lenovo.lsf.lenovoid.ui;

/**
 * Fills the registration code read from an SMS into the code field (each code once).
 */
public class SmsCodeCallback2 implements SmsCodeReader.OnCodeListener {

    private final RegistByPhoneActivitySecondStep activity;

    public SmsCodeCallback2(RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    @Override
    public void onCode(String code) {
        // Skipping an identical code keeps later inbox changes from overwriting what the user has
        // edited.
        if (code.equals(activity.previousCode)) {
            return;
        }
        activity.previousCode = code;
        activity.verifyCodeEdit.setText(code);
        activity.verifyCodeEdit.setSelection(code.length());
    }
}
