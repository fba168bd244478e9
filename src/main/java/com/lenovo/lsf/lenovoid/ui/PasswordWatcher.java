/*
 * Clears the rename screen's password error on the first edit after one is shown, checked through
 * the activity's hasError flag; edits made while no error is shown do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Password field of the rename flow: typing clears a shown error.
 */
public class PasswordWatcher implements TextWatcher {

    private final UpdateAccountNameActivityStepForth activity;

    public PasswordWatcher(UpdateAccountNameActivityStepForth activity) {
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
            UpdateAccountNameActivityStepForth.clearError(activity);
        }
    }
}
