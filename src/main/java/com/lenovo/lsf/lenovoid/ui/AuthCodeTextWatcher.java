/*
 * Text watcher for PsLoginPhoneCodeActivity's SMS code field; its static updateLoginButton is also
 * called by AccountTextWatcher, so edits in either field keep the login button in step.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * SMS code field of the SMS login: clears a shown error and enables the login button once both
 * phone number and code are filled in.
 */
public class AuthCodeTextWatcher implements TextWatcher {

    private final PsLoginPhoneCodeActivity activity;

    public AuthCodeTextWatcher(PsLoginPhoneCodeActivity activity) {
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
        if (activity.hasError) {
            activity.clearError();
            activity.authCodeLayout.setBackgroundResource(
                    ResourceHelper.getIdentifier(activity, "drawable", "edite_background_focus"));
        }
        updateLoginButton(activity);
    }

    /** 手机号和短信验证码都填了才能登录 */
    static void updateLoginButton(PsLoginPhoneCodeActivity a) {
        // Returns without change while any of the three views is still null.
        if (a.loginButton == null || a.authCodeInput == null || a.accountInput == null) {
            return;
        }
        // Only lengths count: one character in each field enables the button, and an empty field
        // disables it and switches to the other text color.
        boolean ready = a.accountInput.length() > 0 && a.authCodeInput.length() > 0;
        a.loginButton.setEnabled(ready);
        a.loginButton.setTextColor(Color.parseColor(ready ? "#ffffff" : "#42000000"));
    }
}
