/*
 * Switches the email field between its focused and idle looks and decides when to check it.
 * Gaining focus on an empty field attaches the stored-email adapter. Losing focus with non-blank
 * text runs the check, while a blank field just drops back to the plain background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Safe-email input: while focused it offers the stored email accounts; when it loses focus with
 * text in it, the address is checked (format, then whether it is already used).
 */
public class EmailFocusChangeListener implements View.OnFocusChangeListener {

    private final SetSafemailOrBindPhoneNumActivity activity;

    public EmailFocusChangeListener(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Backgrounds change only while no error shows, so the error frame stays until the
            // error is cleared.
            if (!activity.hasError) {
                activity.passwordLayout.setBackgroundResource(
                        ResourceHelper.lookupResId(activity, "drawable", "edite_background_focus"));
            }
            if (activity.suggestionAdapter != null && activity.safemailInput.length() == 0) {
                activity.safemailInput.setAdapter(activity.suggestionAdapter);
            }
        } else if (activity.safemailInput.getText().toString().trim().length() > 0) {
            SetSafemailOrBindPhoneNumActivity.checkSafemail(activity);
        } else if (!activity.hasError) {
            activity.passwordLayout.setBackgroundResource(
                    ResourceHelper.lookupResId(activity, "drawable", "edite_background_null"));
        }
    }
}
