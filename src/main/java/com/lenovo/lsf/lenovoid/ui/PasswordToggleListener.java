/*
 * Click listener that flips a local flag on each tap and switches the password field between plain
 * and masked text, swapping the eye button's drawable to match.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Eye button of the "set password" dialog: shows or hides the typed password.
 */
public class PasswordToggleListener implements View.OnClickListener {

    private final AccountInfoActivity activity;
    /**
     * Starts false, so the first tap shows the password; it counts taps and does not read the
     * field's actual state.
     */
    private boolean visible = false;

    public PasswordToggleListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        visible = !visible;
        if (visible) {
            activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            activity.showPwButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                    "com_lenovo_lsf_password_invisible_icon"));
        } else {
            activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.showPwButton.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                    "com_lenovo_lsf_password_visible_icon"));
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text to let typing continue there.
        activity.passwordEdit.setSelection(activity.passwordEdit.length());
    }
}
