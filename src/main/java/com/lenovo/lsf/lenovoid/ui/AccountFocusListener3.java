/*
 * Focus handler for the email field of RegistByEmailActivity; the frame look depends on the
 * activity's hasError flag, the suggestions on its adapter field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Email field of the registration screen: while focused it has the highlighted frame and offers
 * the email accounts already used on this device.
 */
public class AccountFocusListener3 implements View.OnFocusChangeListener {

    private final RegistByEmailActivity activity;

    public AccountFocusListener3(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!activity.hasError) {
            activity.accountLayout.setBackgroundResource(ResourceHelper.getResId(activity, "drawable",
                    hasFocus ? "edite_background_focus" : "edite_background_null"));
        }
        // The stored-account list is attached only while the field is empty and the adapter
        // exists; once an @ is typed, AccountTextWatcher3 offers domain completions instead.
        if (hasFocus && activity.adapter != null && activity.accountEdit.length() == 0) {
            activity.accountEdit.setAdapter(activity.adapter);
        }
    }
}
