/*
 * Focus handler for the phone field of RealnameAuthActivity; focus gain is handed to
 * showFieldFocus, focus loss is handled here.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Phone field of the real-name screen: focused it gets the highlighted frame (and the page error
 * hides), unfocused the plain one.
 */
public class AccountFocusListener2 implements View.OnFocusChangeListener {

    private final RealnameAuthActivity activity;

    public AccountFocusListener2(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The SMS code field's listener passes 2 to the same method.
            RealnameAuthActivity.showFieldFocus(activity, 1);
        } else {
            // Unlike the other screens there is no error check here, so losing focus always
            // restores the plain frame.
            activity.accountLayout.setBackgroundResource(
                    ResourceHelper.getIdentifier(activity, "drawable", "edite_background_null"));
        }
        activity.clearAccountButton.setVisibility(hasFocus && activity.accountEdit.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
