/*
 * Removes the new-password error on the first edit after one is shown and returns the field to its
 * focused background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * New-password field: typing removes a shown error and its red frame.
 */
public class CompletePasswordWatcher implements TextWatcher {

    private final ChangePasswordCompleteActivity activity;

    public CompletePasswordWatcher(ChangePasswordCompleteActivity activity) {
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
        // Acts only while an error is showing, so ordinary typing never touches the background.
        if (activity.hasError) {
            activity.hideError();
            // The focused background is used because typing means the field has focus.
            activity.passwordLayout.setBackgroundResource(
                    ResourceHelper.getResourceId(activity, "drawable", "edite_background_focus"));
        }
    }
}
