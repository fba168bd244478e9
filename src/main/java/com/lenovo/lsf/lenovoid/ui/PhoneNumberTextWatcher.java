/*
 * Watches the bind screen's phone field: every edit first clears a shown error, then starts a
 * check whenever the trimmed text has exactly the phone length.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Phone input of the deputy binding screen: typing clears a shown error; once 11 digits are in,
 * the number is checked (format, then whether it is already used).
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    /**
     * Only the trimmed length is compared, so any 11 characters start a check while 10 or 12 do
     * not; the format is judged by the check itself.
     */
    private static final int PHONE_LENGTH = 11;

    private final SetSafemailOrBindPhoneNumActivity activity;

    public PhoneNumberTextWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.hasError) {
            SetSafemailOrBindPhoneNumActivity.clearPhoneError(activity);
        }
        // An edit that leaves the trimmed length at 11, such as replacing one digit, starts
        // another check.
        if (s.toString().trim().length() == PHONE_LENGTH) {
            SetSafemailOrBindPhoneNumActivity.checkPhoneNumber(activity);
        }
    }
}
