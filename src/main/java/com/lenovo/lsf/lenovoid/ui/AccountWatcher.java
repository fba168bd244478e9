/*
 * Text watcher for UpdateAccountNameActivityStepSecond's new account field; it clears the
 * activity's error through its static helper only when hasError is set, and drives nextButton.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * New account field of the rename flow: clears a shown error; "next" is enabled only for a
 * non-empty entry.
 */
public class AccountWatcher implements TextWatcher {

    private final UpdateAccountNameActivityStepSecond activity;

    public AccountWatcher(UpdateAccountNameActivityStepSecond activity) {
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
            UpdateAccountNameActivityStepSecond.clearError(activity);
        }
        // Trimming keeps the button disabled for input made only of spaces, for example "   ".
        activity.nextButton.setEnabled(s.toString().trim().length() > 0);
    }
}
