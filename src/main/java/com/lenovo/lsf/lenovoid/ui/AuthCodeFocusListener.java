/*
 * Focus handler for PsLoginPhoneCodeActivity's SMS code field; while hasError is set the frame is
 * left as the error drew it, and there is no clear button to manage.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Highlights the frame of the SMS code field while it has focus.
 */
public class AuthCodeFocusListener implements View.OnFocusChangeListener {

    private final PsLoginPhoneCodeActivity activity;

    public AuthCodeFocusListener(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!activity.hasError) {
            activity.authCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                    hasFocus ? "edite_background_focus" : "edite_background_null"));
        }
    }
}
