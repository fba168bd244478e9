/*
 * Shared text watcher for the account field of the binding and SMS login screens; the constructor
 * used sets one activity field and afterTextChanged runs only that screen's branch. On the login
 * screen each change also goes through AuthCodeTextWatcher.updateLoginButton, so the button tracks
 * both fields.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Typing in the account field clears a shown error and shows the clear button for non-empty text.
 * On the SMS login screen it also updates the login button.
 */
public class AccountTextWatcher implements TextWatcher {

    private AccountBindingActivity bindingActivity;
    private PsLoginPhoneCodeActivity loginActivity;
    /** the account icon of the layout, put back when an error is cleared */
    private Drawable normalIcon;

    public AccountTextWatcher(AccountBindingActivity activity) {
        this.bindingActivity = activity;
        // Captured at construction, before any error can swap the icon, so the watcher must be
        // built while the icon still shows its normal drawable.
        this.normalIcon = activity.accountIcon.getDrawable();
    }

    public AccountTextWatcher(PsLoginPhoneCodeActivity activity) {
        this.loginActivity = activity;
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
                a.accountNameLayout.setBackgroundResource(ResourceHelper.getIdentifier(a, "drawable", "edite_background_focus"));
                a.accountIcon.setImageDrawable(normalIcon);
            }
            // The button is shown only while the field has focus; text set without focus leaves it
            // INVISIBLE.
            a.clearAccountButton.setVisibility(s.length() > 0 && a.accountEdit.hasFocus() ? View.VISIBLE : View.INVISIBLE);
        } else if (loginActivity != null) {
            PsLoginPhoneCodeActivity a = loginActivity;
            if (a.hasError) {
                a.clearError();
                a.accountLayout.setBackgroundResource(ResourceHelper.getIdentifier(a, "drawable", "edite_background_focus"));
            }
            // A disabled account input keeps whatever clear-button visibility it had.
            if (a.accountInput.isEnabled()) {
                a.clearAccountButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
            AuthCodeTextWatcher.updateLoginButton(a);
        }
    }
}
