/*
 * Routes taps on the account field to whichever screen built the listener; exactly one of the two
 * activity fields is set, by the constructor that was used.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Tap on the account field: on the binding screen the stored accounts drop down; on the SMS login
 * screen a shown error is cleared.
 */
public class AccountClickListener implements View.OnClickListener {

    private AccountBindingActivity bindingActivity;
    private PsLoginPhoneCodeActivity loginActivity;

    public AccountClickListener(AccountBindingActivity activity) {
        this.bindingActivity = activity;
    }

    public AccountClickListener(PsLoginPhoneCodeActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (bindingActivity != null) {
            AccountBindingActivity a = bindingActivity;
            // The drop-down opens only when there are stored accounts to offer and the field is
            // attached to a window, which showDropDown needs.
            if (a.accountSuggestions != null && a.accountSuggestions.length > 0
                    && a.accountEdit.getWindowToken() != null) {
                a.accountEdit.showDropDown();
            }
        } else if (loginActivity != null && loginActivity.hasError) {
            PsLoginPhoneCodeActivity a = loginActivity;
            a.clearError();
            // After clearing the error the frame goes back to the focused look, since the field
            // was just tapped.
            a.accountLayout.setBackgroundResource(ResourceHelper.getIdentifier(a, "drawable", "edite_background_focus"));
        }
    }
}
