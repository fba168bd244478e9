/*
 * Focus handler for RealnameAuthActivity's SMS code field, the counterpart of
 * AccountFocusListener2 for the phone field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * SMS code field of the real-name screen: focused it gets the highlighted frame (and the page
 * error hides), unfocused the plain one.
 */
public class AuthCodeFocusListener2 implements View.OnFocusChangeListener {

    private final RealnameAuthActivity activity;

    public AuthCodeFocusListener2(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The phone field's listener passes 1 to the same method; losing focus restores the
            // plain frame without checking for an error.
            RealnameAuthActivity.showFieldFocus(activity, 2);
        } else {
            activity.authCodeLayout.setBackgroundResource(
                    ResourceHelper.getIdentifier(activity, "drawable", "edite_background_null"));
        }
    }
}
