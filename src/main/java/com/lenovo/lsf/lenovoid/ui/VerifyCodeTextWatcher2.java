/*
 * Runs after every edit of the email registration's picture-code field. A shown error is hidden
 * and the field's frame is reset to the focused drawable; then the commit button state is
 * recomputed.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Picture code field of the email registration: clears a shown error and updates the commit
 * button.
 */
public class VerifyCodeTextWatcher2 implements TextWatcher {

    private final RegistByEmailActivity activity;

    public VerifyCodeTextWatcher2(RegistByEmailActivity activity) {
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
            RegistByEmailActivity.hideErrorMessage(activity);
            activity.verifyCodeEdit.setBackgroundResource(
                    ResourceHelper.getResId(activity, "drawable", "edite_background_focus"));
        }
        // Runs on every edit, error or not, and passes the account field's current text rather
        // than the picture code.
        RegistByEmailActivity.updateCommitButton(activity, activity.accountEdit.getText().toString());
    }
}
