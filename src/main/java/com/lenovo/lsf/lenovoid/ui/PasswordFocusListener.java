/*
 * Switches a password field's frame between the focused look and the plain look as focus changes.
 * It serves either the binding screen or the account page's password dialog. The constructor used
 * decides which one; the other activity field stays null.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Focus of a password field: its frame is highlighted while focused (the binding screen keeps an
 * error frame until the error is cleared).
 */
public class PasswordFocusListener implements View.OnFocusChangeListener {

    private AccountBindingActivity bindingActivity;
    private AccountInfoActivity infoActivity;

    public PasswordFocusListener(AccountBindingActivity activity) {
        this.bindingActivity = activity;
    }

    public PasswordFocusListener(AccountInfoActivity activity) {
        this.infoActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus picks the focused frame; losing it picks the plain one.
        String background = hasFocus ? "edite_background_focus" : "edite_background_null";
        if (bindingActivity != null) {
            // While the binding screen shows an error, focus changes leave its error frame in
            // place.
            if (!bindingActivity.hasError) {
                bindingActivity.passwordLayout.setBackgroundResource(
                        ResourceHelper.getIdentifier(bindingActivity, "drawable", background));
            }
        } else if (infoActivity != null && infoActivity.pwRelativeLayout != null) {
            // The account page's password layout may not exist yet, which is why it is
            // null-checked above.
            infoActivity.pwRelativeLayout.setBackgroundResource(
                    ResourceHelper.getIdentifier(infoActivity, "drawable", background));
        }
    }
}
