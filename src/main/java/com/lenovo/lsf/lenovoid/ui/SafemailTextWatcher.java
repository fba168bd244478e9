/*
 * One watcher serves two screens: whichever constructor is used sets one activity field and leaves
 * the other null, and afterTextChanged branches on which one is set. It clears a shown error
 * through the activity's own static clear method, keyed on its hasError or hasInputError flag, and
 * drives the activity's clearAccountButton or safemailOkButton.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Email input of the deputy binding screens. On the input screen typing clears a shown error and
 * shows the clear button; on the confirmation screen (code field) it clears the error and enables
 * the finish button only for a non-empty code.
 */
public class SafemailTextWatcher implements TextWatcher {

    /**
     * Set only by the first constructor; while it is null the watcher acts for the confirmation
     * screen.
     */
    private SetSafemailOrBindPhoneNumActivity inputActivity;
    private SetSafemailOrBindPhoneNumConfirmActivity confirmActivity;

    public SafemailTextWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.inputActivity = activity;
    }

    public SafemailTextWatcher(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.confirmActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only one of the two fields is ever set, so the else branch runs just for a watcher built
        // with the confirmation constructor.
        if (inputActivity != null) {
            if (inputActivity.hasError) {
                SetSafemailOrBindPhoneNumActivity.clearSafemailError(inputActivity);
            }
            if (inputActivity.clearAccountButton != null) {
                inputActivity.clearAccountButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (confirmActivity != null) {
            if (confirmActivity.hasInputError) {
                SetSafemailOrBindPhoneNumConfirmActivity.clearSafemailError(confirmActivity);
            }
            // Trimming means a code of only spaces, such as "  ", leaves the finish button
            // disabled.
            confirmActivity.safemailOkButton.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
