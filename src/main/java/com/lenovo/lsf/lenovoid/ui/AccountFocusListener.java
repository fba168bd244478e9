/*
 * Shared focus handler for the account field of the binding and SMS login screens; the constructor
 * used decides which branch runs, and each branch reads the views and error flag of its own
 * activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Focus of the account field: the frame is highlighted while focused, and the clear button is
 * shown only for a focused, non-empty field.
 */
public class AccountFocusListener implements View.OnFocusChangeListener {

    private AccountBindingActivity bindingActivity;
    private PsLoginPhoneCodeActivity loginActivity;

    public AccountFocusListener(AccountBindingActivity activity) {
        this.bindingActivity = activity;
    }

    public AccountFocusListener(PsLoginPhoneCodeActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (bindingActivity != null) {
            AccountBindingActivity a = bindingActivity;
            // 有错误时保留错误框
            if (!a.hasError) {
                a.accountNameLayout.setBackgroundResource(ResourceHelper.getIdentifier(a, "drawable",
                        hasFocus ? "edite_background_focus" : "edite_background_null"));
            }
            // INVISIBLE keeps the button's space in the binding layout; the login branch below
            // uses GONE instead.
            a.clearAccountButton.setVisibility(hasFocus && a.accountEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (loginActivity != null) {
            PsLoginPhoneCodeActivity a = loginActivity;
            // As on the binding screen, a frame set by an error stays until the error is cleared.
            if (!a.hasError) {
                a.accountLayout.setBackgroundResource(ResourceHelper.getIdentifier(a, "drawable",
                        hasFocus ? "edite_background_focus" : "edite_background_null"));
            }
            // While the account input is disabled the clear button keeps whatever visibility it
            // had.
            if (a.accountInput.isEnabled()) {
                a.clearAccountButton.setVisibility(hasFocus && a.accountInput.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
