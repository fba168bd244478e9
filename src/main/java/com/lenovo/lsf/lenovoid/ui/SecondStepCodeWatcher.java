/*
 * Runs after every edit of the code field: while the activity's hasError flag is set, it hides the
 * message and puts the focus background back on the code field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * SMS code field of the phone registration: typing removes a shown error and its red frame.
 */
public class SecondStepCodeWatcher implements TextWatcher {

    private final RegistByPhoneActivitySecondStep activity;

    public SecondStepCodeWatcher(RegistByPhoneActivitySecondStep activity) {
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
        // Acts only while an error is shown, so ordinary typing leaves the background alone.
        if (activity.hasError) {
            RegistByPhoneActivitySecondStep.hideErrorMessage(activity);
            activity.verifyCodeEdit.setBackgroundResource(
                    ResourceHelper.getResId(activity, "drawable", "edite_background_focus"));
        }
    }
}
