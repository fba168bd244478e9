/*
 * Ties SmsCodeReader to the registration screen and its SmsCodeCallback2; stop is release, which
 * unregisters the inbox observer at most once.
 */
package com.lenovo.lsf.lenovoid.ui;

/**
 * SMS code reader of the phone registration; stop() ends the watching.
 */
public class SmsReader extends SmsCodeReader {

    public SmsReader(RegistByPhoneActivitySecondStep activity, SmsCodeCallback2 callback) {
        super(activity, callback);
    }

    public void stop() {
        release();
    }
}
