/*
 * Works with the focus listener on the SMS login screen. Once an error is shown, the first edit of
 * the picture code clears it and restores the focused frame, because the field being typed in has
 * focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Picture code field of the SMS login: typing clears a shown error.
 */
public class VerifyCodeTextWatcher implements TextWatcher {

    private final PsLoginPhoneCodeActivity activity;

    public VerifyCodeTextWatcher(PsLoginPhoneCodeActivity activity) {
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
            activity.verifyCodeLayout.setBackgroundResource(
                    ResourceHelper.getIdentifier(activity, "drawable", "edite_background_focus"));
        }
    }
}
