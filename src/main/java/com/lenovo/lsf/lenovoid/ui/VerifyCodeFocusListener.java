/*
 * Swaps the picture-code frame between the focus and plain drawables as focus moves. While the
 * screen shows an error the frame is left alone, so the error frame stays until typing clears it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceHelper;

/**
 * Highlights the frame of the picture code field while it has focus.
 */
public class VerifyCodeFocusListener implements View.OnFocusChangeListener {

    private final PsLoginPhoneCodeActivity activity;

    public VerifyCodeFocusListener(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!activity.hasError) {
            activity.verifyCodeLayout.setBackgroundResource(ResourceHelper.getIdentifier(activity, "drawable",
                    hasFocus ? "edite_background_focus" : "edite_background_null"));
        }
    }
}
