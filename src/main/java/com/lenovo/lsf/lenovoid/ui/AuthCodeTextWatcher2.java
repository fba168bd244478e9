/*
 * Text watcher for RealnameAuthActivity's SMS code field; it clears the errorShown flag shared
 * with the phone field's watcher, so typing in either field hides the one error line.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * SMS code field of the real-name screen: typing hides a shown error.
 */
public class AuthCodeTextWatcher2 implements TextWatcher {

    private final RealnameAuthActivity activity;

    public AuthCodeTextWatcher2(RealnameAuthActivity activity) {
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
            activity.errorText.setVisibility(View.INVISIBLE);
            activity.errorShown = false;
            // The frame goes to the focused look because the user is typing in this field.
            activity.authCodeLayout.setBackgroundResource(
                    ResourceHelper.getIdentifier(activity, "drawable", "edite_background_focus"));
        }
    }
}
