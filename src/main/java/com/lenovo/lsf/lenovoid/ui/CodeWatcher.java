/*
 * Runs after each edit of the rename code field. A shown error is cleared as soon as the user
 * types, and the submit button follows whether the trimmed text is non-empty, so a code made only
 * of spaces keeps it disabled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Code field of the rename flow: clears a shown error; "submit" is enabled only for a non-empty
 * code.
 */
public class CodeWatcher implements TextWatcher {

    private final UpdateAccountNameActivityStepThird activity;

    public CodeWatcher(UpdateAccountNameActivityStepThird activity) {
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
            UpdateAccountNameActivityStepThird.clearError(activity);
        }
        activity.commitButton.setEnabled(s.toString().trim().length() > 0);
    }
}
