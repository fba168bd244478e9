/*
 * Watches the code field on the phone confirmation screen and clears the error through the
 * activity's static helper on an edit, only while hasInputError is set; otherwise edits do
 * nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Code field of the phone confirmation: typing clears a shown error.
 */
public class PhoneTextWatcher implements TextWatcher {

    private final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public PhoneTextWatcher(SetSafemailOrBindPhoneNumConfirmActivity activity) {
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
        if (activity.hasInputError) {
            SetSafemailOrBindPhoneNumConfirmActivity.clearPhoneError(activity);
        }
    }
}
