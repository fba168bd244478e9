/*
 * Text watcher for RealnameAuthActivity's phone field; it resets the activity's errorShown flag,
 * the same one the SMS code field's watcher clears.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Phone field of the real-name screen: typing hides a shown error and shows the clear button for
 * non-empty text.
 */
public class AccountTextWatcher2 implements TextWatcher {

    private final RealnameAuthActivity activity;

    public AccountTextWatcher2(RealnameAuthActivity activity) {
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
            // Resetting the flag keeps later keystrokes from redoing this block until a new error
            // sets it again.
            activity.errorShown = false;
            activity.accountLayout.setBackgroundResource(
                    ResourceHelper.getIdentifier(activity, "drawable", "edite_background_focus"));
        }
        // GONE removes the button from the layout for empty text.
        activity.clearAccountButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
