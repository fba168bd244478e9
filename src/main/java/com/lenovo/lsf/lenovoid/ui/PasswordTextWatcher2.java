/*
 * Watches the set-password field; an edit resets the look only while the activity's errorShown
 * flag is set, so ordinary typing does no UI work.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Password field of the set-password screen: typing removes a shown error and its red frame.
 */
public class PasswordTextWatcher2 implements TextWatcher {

    private final SetPasswordActivity activity;

    public PasswordTextWatcher2(SetPasswordActivity activity) {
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
        if (activity.errorShown) {
            SetPasswordActivity.hideError(activity);
            // The focused background is used because the field being typed in is the one holding
            // focus.
            activity.passwordLayout.setBackgroundResource(
                    ResourceHelper.getIdentifier(activity, "drawable", "edite_background_focus"));
        }
    }
}
