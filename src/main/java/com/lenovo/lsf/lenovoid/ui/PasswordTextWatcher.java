/*
 * Clears the error look of a password field on either of two screens; the constructor used decides
 * which activity field is set, and afterTextChanged branches on that. On the binding screen it
 * acts only while hasError is set, and it restores the icon captured at construction. On the email
 * registration screen it also recomputes the commit button on every edit.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Typing a password clears a shown error. On the email registration screen it also updates the
 * commit button.
 */
public class PasswordTextWatcher implements TextWatcher {

    private AccountBindingActivity bindingActivity;
    private RegistByEmailActivity registActivity;
    private Drawable normalIcon;

    public PasswordTextWatcher(AccountBindingActivity activity) {
        this.bindingActivity = activity;
        // The drawable in place when the watcher is built is taken as the normal icon, and it is
        // the one put back when an error is cleared.
        this.normalIcon = activity.passwordIcon.getDrawable();
    }

    public PasswordTextWatcher(RegistByEmailActivity activity) {
        this.registActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (bindingActivity != null) {
            AccountBindingActivity a = bindingActivity;
            if (a.hasError) {
                a.hideError();
                a.passwordLayout.setBackgroundResource(ResourceHelper.getIdentifier(a, "drawable", "edite_background_focus"));
                a.passwordIcon.setImageDrawable(normalIcon);
            }
        } else if (registActivity != null) {
            RegistByEmailActivity a = registActivity;
            if (a.hasError) {
                RegistByEmailActivity.hideErrorMessage(a);
                a.passwordLayout.setBackgroundResource(ResourceHelper.getResId(a, "drawable", "edite_background_focus"));
            }
            // Runs on every edit, error or not, and passes the current account text, so the button
            // state depends on both fields.
            RegistByEmailActivity.updateCommitButton(a, a.accountEdit.getText().toString());
        }
    }
}
